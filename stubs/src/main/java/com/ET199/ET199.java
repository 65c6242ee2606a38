/*
 * Plain stand-in for a hardware device: the ET199 USB key API (com.ET199, not available). It
 * holds one simulated key whose id, PINs, root directory and files are real state, kept in memory
 * and saved to a properties file (default ~/usms-client/et199-key.properties, system property
 * et199.storeFile) so that PIN changes and written files outlast the program.
 * System properties: et199.keyId (id as the client shows it: hex, last byte first; default
 * 0200001251471B12), et199.userPin (factory user PIN, default 12345678), et199.soPin (developer
 * PIN, default 123456781234567812345678), et199.atr (default ET199AUTO), et199.version
 * (default 256).
 * PIN types: 0 user, 1 developer. Only the root directory "\" exists on this key.
 */
package com.ET199;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class ET199 {

    private static final int PIN_USER = 0;
    private static final int PIN_SO = 1;
    private static final int CONTROL_FIND_FILE = 24;
    private static final int CONTROL_RESET = 49;

    /* the state of the one simulated key, shared by every open handle */
    private static Key key = null;

    private boolean open = true;
    private boolean userVerified = false;
    private boolean soVerified = false;

    /**
     * Returns the number of keys plugged in: always one.
     */
    public static int Enum() throws ET_EXCEPTION {
        return 1;
    }

    /**
     * Opens the key with the given index; only index 0 exists.
     */
    public ET199(int index) throws ET_EXCEPTION {
        if (index != 0) {
            throw new ET_EXCEPTION(ET_EXCEPTION.DEVICE_NOT_FOUND, "no key at index " + index);
        }
        key();
    }

    public byte[] GetID() throws ET_EXCEPTION {
        checkOpen();
        String hex = System.getProperty("et199.keyId", "0200001251471B12");
        // The client prints the bytes last to first, so the id string is read back to front.
        byte[] id = new byte[hex.length() / 2];
        for (int i = 0; i < id.length; i++) {
            int pos = hex.length() - 2 * (i + 1);
            id[i] = (byte) Integer.parseInt(hex.substring(pos, pos + 2), 16);
        }
        return id;
    }

    public int GetVersion() throws ET_EXCEPTION {
        checkOpen();
        return Integer.getInteger("et199.version", 256);
    }

    public byte[] GetAtr() throws ET_EXCEPTION {
        checkOpen();
        return System.getProperty("et199.atr", "ET199AUTO").getBytes();
    }

    /**
     * Verifies the user (type 0) or developer (type 1) PIN; a wrong PIN throws PIN_INCORRECT.
     */
    public void VerifyPin(byte[] pin, int type) throws ET_EXCEPTION {
        checkOpen();
        synchronized (ET199.class) {
            if (!Arrays.equals(pin, pinOf(type))) {
                throw new ET_EXCEPTION(ET_EXCEPTION.PIN_INCORRECT, "wrong PIN");
            }
            if (type == PIN_USER) {
                userVerified = true;
            } else {
                soVerified = true;
            }
        }
    }

    /**
     * Sets a new user or developer PIN after checking the old one. The retry count is not kept.
     */
    public void ChangePin(byte[] oldPin, byte[] newPin, int type, byte retries) throws ET_EXCEPTION {
        checkOpen();
        synchronized (ET199.class) {
            if (!Arrays.equals(oldPin, pinOf(type))) {
                throw new ET_EXCEPTION(ET_EXCEPTION.PIN_INCORRECT, "wrong PIN");
            }
            if (newPin == null || newPin.length == 0) {
                throw new ET_EXCEPTION(ET_EXCEPTION.INVALID_PARAMETER, "empty PIN");
            }
            if (type == PIN_USER) {
                key.userPin = newPin.clone();
            } else {
                key.soPin = newPin.clone();
            }
            key.save();
        }
    }

    /**
     * Selects a directory; only the root "\" exists, and only while it has not been erased.
     */
    public void ChangeDir(String path) throws ET_EXCEPTION {
        checkOpen();
        synchronized (ET199.class) {
            checkRoot(path);
            if (!key.rootExists) {
                throw new ET_EXCEPTION(ET_EXCEPTION.NOT_FOUND, "directory not found: " + path);
            }
        }
    }

    /**
     * Erases the root (null means the current directory, which is always the root) with all its
     * files. Needs the developer PIN.
     */
    public void EraseDir(String path) throws ET_EXCEPTION {
        checkOpen();
        synchronized (ET199.class) {
            checkRoot(path);
            if (!key.rootExists) {
                throw new ET_EXCEPTION(ET_EXCEPTION.NOT_FOUND, "directory not found");
            }
            if (!soVerified) {
                throw new ET_EXCEPTION(ET_EXCEPTION.ACCESS_DENIED, "developer PIN not verified");
            }
            key.rootExists = false;
            key.files.clear();
            key.save();
        }
    }

    /**
     * Creates the root directory of an erased key. The new directory starts with no PIN
     * verified.
     */
    public void CreateDir(String path, int id, int flags) throws ET_EXCEPTION {
        checkOpen();
        synchronized (ET199.class) {
            checkRoot(path);
            if (key.rootExists) {
                throw new ET_EXCEPTION(ET_EXCEPTION.ALREADY_EXISTS, "directory exists");
            }
            key.rootExists = true;
            key.save();
            userVerified = false;
            soVerified = false;
        }
    }

    /**
     * Creates a zero-filled file of the given size in the root. Needs the developer PIN.
     */
    public void CreateFile(String fileId, int size, byte type) throws ET_EXCEPTION {
        checkOpen();
        synchronized (ET199.class) {
            if (!key.rootExists) {
                throw new ET_EXCEPTION(ET_EXCEPTION.NOT_FOUND, "directory not found");
            }
            if (!soVerified) {
                throw new ET_EXCEPTION(ET_EXCEPTION.ACCESS_DENIED, "developer PIN not verified");
            }
            if (fileId == null || size <= 0) {
                throw new ET_EXCEPTION(ET_EXCEPTION.INVALID_PARAMETER, "bad file id or size");
            }
            if (key.files.containsKey(fileId)) {
                throw new ET_EXCEPTION(ET_EXCEPTION.ALREADY_EXISTS, "file exists: " + fileId);
            }
            key.files.put(fileId, new byte[size]);
            key.save();
        }
    }

    /**
     * Writes len bytes of data into a file at offset. Needs the user or developer PIN.
     */
    public void WriteFile(String fileId, int offset, byte[] data, int len) throws ET_EXCEPTION {
        checkOpen();
        synchronized (ET199.class) {
            byte[] file = key.files.get(fileId);
            if (file == null) {
                throw new ET_EXCEPTION(ET_EXCEPTION.NOT_FOUND, "file not found: " + fileId);
            }
            if (!userVerified && !soVerified) {
                throw new ET_EXCEPTION(ET_EXCEPTION.ACCESS_DENIED, "PIN not verified");
            }
            if (offset < 0 || len < 0 || len > data.length || offset + len > file.length) {
                throw new ET_EXCEPTION(ET_EXCEPTION.INVALID_PARAMETER, "write exceeds the file size");
            }
            System.arraycopy(data, 0, file, offset, len);
            key.save();
        }
    }

    /**
     * Device commands: 24 looks up the file whose id is the first inLen bytes of in (NOT_FOUND if
     * it is missing) and returns its size in nBytesReturn[0]; 49 resets the key: the user PIN goes
     * back to its factory value and no PIN is verified.
     */
    public void Control(int code, byte[] in, int inLen, byte[] out, int[] nBytesReturn) throws ET_EXCEPTION {
        checkOpen();
        synchronized (ET199.class) {
            if (code == CONTROL_FIND_FILE) {
                if (in == null || inLen < 0 || inLen > in.length) {
                    throw new ET_EXCEPTION(ET_EXCEPTION.INVALID_PARAMETER, "bad input");
                }
                String fileId = new String(in, 0, inLen);
                byte[] file = key.files.get(fileId);
                if (file == null) {
                    throw new ET_EXCEPTION(ET_EXCEPTION.NOT_FOUND, "file not found: " + fileId);
                }
                if (nBytesReturn != null && nBytesReturn.length > 0) {
                    nBytesReturn[0] = file.length;
                }
            } else if (code == CONTROL_RESET) {
                key.userPin = factoryUserPin();
                key.save();
                userVerified = false;
                soVerified = false;
                if (nBytesReturn != null && nBytesReturn.length > 0) {
                    nBytesReturn[0] = 0;
                }
            } else {
                throw new ET_EXCEPTION(ET_EXCEPTION.INVALID_PARAMETER, "unsupported control code " + code);
            }
        }
    }

    public void Close() throws ET_EXCEPTION {
        checkOpen();
        open = false;
        userVerified = false;
        soVerified = false;
    }

    private void checkOpen() throws ET_EXCEPTION {
        if (!open) {
            throw new ET_EXCEPTION(ET_EXCEPTION.DEVICE_CLOSED, "key is closed");
        }
    }

    private static void checkRoot(String path) throws ET_EXCEPTION {
        if (path != null && !path.equals("\\")) {
            throw new ET_EXCEPTION(ET_EXCEPTION.NOT_FOUND, "directory not found: " + path);
        }
    }

    private static byte[] pinOf(int type) throws ET_EXCEPTION {
        if (type == PIN_USER) {
            return key.userPin;
        }
        if (type == PIN_SO) {
            return key.soPin;
        }
        throw new ET_EXCEPTION(ET_EXCEPTION.INVALID_PARAMETER, "unknown PIN type " + type);
    }

    private static byte[] factoryUserPin() {
        return System.getProperty("et199.userPin", "12345678").getBytes();
    }

    private static synchronized Key key() {
        if (key == null) {
            key = Key.load();
        }
        return key;
    }

    /**
     * The simulated key's changeable state and its store file.
     */
    private static class Key {
        private final File store;
        private byte[] userPin;
        private byte[] soPin;
        private boolean rootExists = true;
        private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

        private Key(File store) {
            this.store = store;
        }

        static Key load() {
            File store = new File(System.getProperty("et199.storeFile",
                    System.getProperty("user.home") + File.separator + "usms-client" + File.separator
                            + "et199-key.properties"));
            Key k = new Key(store);
            k.userPin = factoryUserPin();
            k.soPin = System.getProperty("et199.soPin", "123456781234567812345678").getBytes();
            if (store.isFile()) {
                Properties p = new Properties();
                try (InputStream in = new FileInputStream(store)) {
                    p.load(in);
                    Base64.Decoder dec = Base64.getDecoder();
                    k.userPin = dec.decode(p.getProperty("userPin"));
                    k.soPin = dec.decode(p.getProperty("soPin"));
                    k.rootExists = Boolean.parseBoolean(p.getProperty("rootExists"));
                    for (String name : p.stringPropertyNames()) {
                        if (name.startsWith("file.")) {
                            k.files.put(name.substring(5), dec.decode(p.getProperty(name)));
                        }
                    }
                } catch (IOException | RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
            return k;
        }

        void save() {
            Properties p = new Properties();
            Base64.Encoder enc = Base64.getEncoder();
            p.setProperty("userPin", enc.encodeToString(userPin));
            p.setProperty("soPin", enc.encodeToString(soPin));
            p.setProperty("rootExists", Boolean.toString(rootExists));
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                p.setProperty("file." + e.getKey(), enc.encodeToString(e.getValue()));
            }
            store.getAbsoluteFile().getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(store)) {
                p.store(out, "simulated ET199 key");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
