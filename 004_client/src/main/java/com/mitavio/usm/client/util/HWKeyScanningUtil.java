/*
 * Drives an ET199 hardware key through the ET199 library. It checks the key's ID and PINs, resets
 * the user PIN, writes a certificate's private and public keys onto the key, and reads version,
 * ATR and ID details for display. Each operation enumerates devices and opens device 0 only. Most
 * compare its ID with the expected keyId before doing anything else, and they close the device at
 * the end. Failures are caught and become a false or null result rather than an exception, and the
 * finally blocks close a device left open by a failed step.
 */
package com.mitavio.usm.client.util;

import com.ET199.ET199;
import com.ET199.ET_EXCEPTION;
import com.mitavio.usm.client.model.HWKeyInfo;
import com.mitavio.usm.common.utils.CertUtils;
import com.mitavio.usm.model.Cert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HWKeyScanningUtil {
	
	/**
	 * Runs a PIN reset against a fixed key ID and prints whether it succeeded.
	 */
	public static void main(String[] args) {
		
		System.out.println(HWKeyScanningUtil.resetET199UserPin("0200001251471B12", "11111111"));
		
	}
	
	/**
	 * True when the ID matches and the developer-PIN check and Control call raise no exception;
	 * the userPin argument is not read and the Control output is not inspected.
	 */
	public static boolean isET199ExistCert(String keyId,String userPin) {
		ET199 et = null;
		try {
        	ET199.Enum();
            System.out.println("\n打开加密锁0...");
            et = new ET199(0);
            byte[] byID = et.GetID();          
            StringBuffer sb =new StringBuffer();
            // Bytes are read from last to first, each as two upper-case hex digits. OR-ing the
            // masked byte with 0xffffff00 yields eight hex chars, and substring(6) keeps the last
            // two. ID bytes {0x0A, 0xB1} therefore give "B10A", the form keyId must use.
            for(int i = byID.length-1;i>=0;i--){
            	sb.append(Integer.toHexString(0xff & byID[i] | 0xffffff00).substring(6).toUpperCase());
            }
            System.out.println("\n验证key Id...");
            if(!sb.toString().equals(keyId)){
            	return false;
            }
            byte[] byDevPinDefault = {'1','2','3','4','5','6','7','8','1','2','3','4','5','6','7','8','1','2','3','4','5','6','7','8'};
        	System.out.println("\n切换到根目录...");
            et.ChangeDir("\\");
            System.out.println("\n验证开发商pin...");
            et.VerifyPin(byDevPinDefault, 1);
            int nBytesReturn[] = new int[1];
            et.Control(24, "2.crt".getBytes(),4,"2.crt".getBytes(),nBytesReturn);
            System.out.println("\n关闭设备...");
            // Nulling et after the explicit Close keeps closeQuietly in the finally block from
            // closing the device a second time.
            et.Close();
            et = null;
	        return true;
		} catch (Exception ex) {
			ex.printStackTrace();
        	return false;
		} finally {
			closeQuietly(et);
		}
	}
	
	/**
	 * Only after the ID matches does it send the reset control, verify the developer PIN, erase
	 * and recreate the root, and change the user PIN from a fixed initial value to userPin. A
	 * failure at any step is printed and gives false, possibly after earlier steps have already
	 * run.
	 */
	public static boolean resetET199UserPin(String keyId, String userPin) {
        ET199 et = null;
        try {
        	ET199.Enum();
            System.out.println("\n打开加密锁0...");
            et = new ET199(0);
            byte[] byID = et.GetID();          
            StringBuffer sb =new StringBuffer();
            for(int i = byID.length-1;i>=0;i--){
            	sb.append(Integer.toHexString(0xff & byID[i] | 0xffffff00).substring(6).toUpperCase());
            }
            System.out.println("\n验证key Id...");
            if(!sb.toString().equals(keyId)){
            	return false;
            }
            System.out.println("\n重置设备...");
            int nBytesReturn[] = new int[1];
            et.Control(49, null,0,null,nBytesReturn);
            byte[] byDevPinDefault = {'1','2','3','4','5','6','7','8','1','2','3','4','5','6','7','8','1','2','3','4','5','6','7','8'};
            System.out.println("\n验证开发商pin...");
            et.VerifyPin(byDevPinDefault, 1);
            System.out.println("\n删除根目录...");
            et.EraseDir(null);
            System.out.println("\n创建根目录...");
            et.CreateDir("\\", 0, 0);
            et.ChangePin("12345678".getBytes(), userPin.getBytes(), 0, (byte)-1); 
            System.out.println("\n关闭设备...");
            et.Close();
            et = null;
            System.out.println("\n重置用户Pin成功");
            return true;
        } catch (Exception ex) {
        	ex.printStackTrace();
        	return false;
        } finally {
        	closeQuietly(et);
        } 
	}
	/**
	 * True only when the ID matches and VerifyPin accepts userPin as PIN type 0; a wrong PIN or
	 * any device error is swallowed without printing and yields false.
	 */
	public static boolean verifyET199UserPin(String keyId, String userPin) {
        ET199 et = null;
        try {
        	ET199.Enum();
            System.out.println("\n打开加密锁0...");
            et = new ET199(0);
            byte[] byID = et.GetID();          
            StringBuffer sb =new StringBuffer();
            for(int i = byID.length-1;i>=0;i--){
            	sb.append(Integer.toHexString(0xff & byID[i] | 0xffffff00).substring(6).toUpperCase());
            }
            System.out.println("\n验证key Id...");
            if(!sb.toString().equals(keyId)){
            	return false;
            }
            System.out.println("\n验证用户pin...");
            et.VerifyPin(userPin.getBytes(), 0);
            System.out.println("\n关闭设备...");
            et.Close();
            et = null;
            return true;
        } catch (Exception ex) {
        	return false;
        } finally {
        	closeQuietly(et);
        } 
	}

	/**
	 * The type argument is not read. Verifies userPin first, then clears and rebuilds the root. It
	 * stores the private key as "1.pfx" and the public key as "2.crt", each in a 4096-byte file.
	 * Errors are printed, not thrown; the result tells whether both files were written.
	 */
	public static boolean writeCertToUsbKey(String userPin, String type, Cert cert) {
        ET199 et = null;
        String pfxPath = null;
        String crtPath = null;
        try {


            System.out.println("et199 test begin...");
            /* 枚举加密锁个数 */
            System.out.println("\n枚举加密锁个数...");
            int nDevCount = ET199.Enum();
            System.out.println(nDevCount);
            /* 打开加密锁 */
            System.out.println("\n打开加密锁0...");
            et = new ET199(0);
            // The user PIN is checked before anything is erased, so a wrong PIN ends in the outer
            // catch before any erase step runs.
            et.VerifyPin(userPin.getBytes(), 0);
            // 定义开发商默认PIN码
            byte[] byDevPinDefault = {'1','2','3','4','5','6','7','8','1','2','3','4','5','6','7','8','1','2','3','4','5','6','7','8'};
            // Only this erase stage tolerates an error. An ET_EXCEPTION with code 0xF0000009 is
            // printed and the write goes on to CreateDir, while any other code is rethrown to the
            // outer catch.
            try {
                /* 切换到根目录 */
                System.out.println("\n切换到根目录...");
                et.ChangeDir("\\");
                /* 验证开发商PIN */
                System.out.println("\n验证开发商pin...");
                et.VerifyPin(byDevPinDefault, 1);
                /* 删除根目录 */
                System.out.println("\n删除根目录...");
                et.EraseDir(null);
            }catch(ET_EXCEPTION e){
            	if(e.getExceptionCode()==0xF0000009){
            		System.out.println("ET199 exception:"+e.getReason());
            	}else{
            		throw e;
            	}
            }
           
            /* 创建根目录 */
            System.out.println("\n创建根目录...");
            et.CreateDir(null, 0, 0);

            /* 验证开发商PIN */
            System.out.println("\n验证开发商pin...");
            et.VerifyPin(byDevPinDefault, 1);

            String strPfxFileID = "1.pfx";
            System.out.println("\n创建一可执行文件,ID为"+strPfxFileID+"...");
            et.CreateFile(strPfxFileID, 4096, (byte)0);


            // Each key is first written to a temp file in java.io.tmpdir named by one random UUID,
            // with .pfx and .crt suffixes, then copied onto the key. The finally block deletes
            // both temp files whether the write succeeded or failed.
            String tempPath = System.getProperties().getProperty("java.io.tmpdir") + File.separator;
            String uuid = UUID.randomUUID().toString();
            pfxPath = tempPath+uuid+".pfx";
            CertUtils.  writeCertFile(pfxPath,cert.getPrivateKey());
            /* 往可执行文件写入数据 */
            System.out.println("\n写数据到可执行文件"+strPfxFileID+"...");
            writeExeFileData(et,strPfxFileID, pfxPath);

            String strCrtFileID = "2.crt";
            System.out.println("\n创建一可执行文件,ID为"+strCrtFileID+"...");
            et.CreateFile(strCrtFileID, 4096, (byte)0);

            crtPath = tempPath+uuid+".crt";
            CertUtils.writeCertFile(crtPath, cert.getPublicKey());
            /* 往可执行文件写入数据 */
            System.out.println("\n写数据到可执行文件"+strCrtFileID+"...");
            writeExeFileData(et, strCrtFileID, crtPath);

            /* 关闭设备 */
            System.out.println("\n关闭设备...");
            et.Close();
            et = null;

            System.out.println("\nET199 test end");
            return true;
        } catch (ET_EXCEPTION e) {
        	e.printStackTrace();
        	System.out.println("ET199 exception:"+e.getReason());
        	return false;
        }catch(Exception e){
        	e.printStackTrace();
        	System.out.println(e.getCause());
        	return false;
        } finally {
        	closeQuietly(et);
        	// A path is null only when the failure came before it was assigned; an assigned path
        	// is deleted even if its file was never written.
        	if (pfxPath != null) {
        		new File(pfxPath).delete();
        	}
        	if (crtPath != null) {
        		new File(crtPath).delete();
        	}
        }
    }

	/**
	 * Reads the whole temp file into one array sized by its length and writes it to key file
	 * strFileID at offset 0; the stream is closed in finally even when the write fails.
	 */
	private static void writeExeFileData(ET199 et,String strFileID,String strFilePath) throws FileNotFoundException,
			Exception {
		File f = new File(strFilePath);
		FileInputStream fs = new FileInputStream(f);
		try {
			byte[] data = new byte[(int) f.length()];
			fs.read(data);
			et.WriteFile(strFileID, 0, data, (int) f.length());
		} finally {
			fs.close();
		}
	}

	/**
	 * ET_EXCEPTION from Close is printed, not rethrown, so a failed close does not change the
	 * caller's result; a null handle is skipped.
	 */
	private static void closeQuietly(ET199 et) {
		if (et != null) {
			try {
				et.Close();
			} catch (ET_EXCEPTION e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null for any type other than "ET199AUTO" and when any read fails. On success the
	 * list holds three entries in order: version, KEY_TYPE from the ATR bytes decoded with the
	 * platform charset, and ID in the same reversed hex form used for keyId checks.
	 */
	public static List<HWKeyInfo> startScanningHWKey(String type){
		
		List<HWKeyInfo> list = null;
		
		if("ET199AUTO".equals(type)){
			
			ET199 et = null;
			try {
	        	System.out.println("et199 scanning begin...");
	        	ET199.Enum();
	            /* 打开加密锁 */
	            System.out.println("\n打开加密锁0...");
	            et = new ET199(0);
	            list = new ArrayList<>();
	            
	            HWKeyInfo versionInfo = new HWKeyInfo();
	            int nVersion = et.GetVersion();
	            versionInfo.setKey("版本");
	            versionInfo.setValue(nVersion + "");
	            list.add(versionInfo);
	            
	            HWKeyInfo artInfo = new HWKeyInfo();
	            String keyType = new String(et.GetAtr());
	            artInfo.setKey("KEY_TYPE");
	            artInfo.setValue(keyType);
	            list.add(artInfo);
	            
	            HWKeyInfo idInfo = new HWKeyInfo();
	            byte[] byID = et.GetID();          
	            StringBuffer sb =new StringBuffer();
	            for(int i = byID.length-1;i>=0;i--){
	            	sb.append(Integer.toHexString(0xff & byID[i] | 0xffffff00).substring(6).toUpperCase());
	            }
	            idInfo.setKey("ID");
	            idInfo.setValue(sb.toString());
	            list.add(idInfo);
			}catch(Exception ex){
				// 扫描失败时不返回部分结果
				list = null;
			}finally {
				// Closes directly rather than through closeQuietly, on both success and failure.
				if (et!=null) {
					
		            /* 关闭设备 */
		            System.out.println("\n关闭设备...");
		            try {
						et.Close();
					} catch (ET_EXCEPTION e) {
						e.printStackTrace();
					}
				}
			}
		}
		return list;
	}
}
