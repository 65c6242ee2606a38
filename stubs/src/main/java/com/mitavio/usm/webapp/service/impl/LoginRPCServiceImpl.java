/*
 * Stand-in server (replaces the real USMS server, which is not available): user login by
 * password or by hardware key, checked against the users, passwords, key bindings and login-way
 * settings held in ServerData.
 */
package com.mitavio.usm.webapp.service.impl;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSession;
import com.mitavio.usm.common.ErrCode;
import com.mitavio.usm.common.LoginException;
import com.mitavio.usm.common.LoginResult;
import com.mitavio.usm.common.RecordStatus;
import com.mitavio.usm.common.USMSAuthConsts;
import com.mitavio.usm.common.USMSToken;
import com.mitavio.usm.common.UserAuthSettingsConsts;
import com.mitavio.usm.common.UserStatus;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.model.UserHWKeyBindingInfo;
import com.mitavio.usm.service.rpc.LoginRPCService;
import com.mitavio.usm.webapp.ServerContext;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import static com.mitavio.usm.webapp.service.impl.OrgRPCServiceImpl.error;

public class LoginRPCServiceImpl implements LoginRPCService {

    private final ServerContext context;
    /** Tokens handed out at login, by token id (checked by the module API's verifyUsmsToken). */
    private final Map<String, USMSToken> tokens = new HashMap<String, USMSToken>();

    public LoginRPCServiceImpl(ServerContext context) {
        this.context = context;
    }

    public LoginResult login(String loginName, String encryptedPassword) throws HttpRPCException, LoginException {
        USMSUser user = activeUser(context.getData().findUserByLoginName(loginName));
        if (!authSetting(user, UserAuthSettingsConsts.USE_BASIC_AUTH)) {
            throw new LoginException("该用户不允许使用密码登录", LoginException.LOGIN_FAILED_BASIC_LOGIN_NOT_ALLOWED);
        }
        if (!passwordMatches(user, encryptedPassword)) {
            throw new LoginException("密码错误", LoginException.LOGIN_FAILED_WRONG_PASSWORD);
        }
        return loggedIn(user);
    }

    public void logout() throws HttpRPCException {
        HttpRPCSession session = context.currentSession();
        if (session != null) {
            session.invalidate();
        }
    }

    public USMSUser getUSMSUserByModuleUserNameAndPwd(String moduleId, String userId, String encryptedPassword)
            throws HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public USMSUser getUSMSUserByModuleId(String moduleId, String userId) throws HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    public USMSUser getUSMSUserByKey(String keyType, String keyValue) throws HttpRPCException {
        throw error(ErrCode.SERVICE_NOT_EXIST);
    }

    /**
     * Logs in by the key id and key type in the bean (USMSAuthConsts keys). The key must be bound
     * to the user in ServerData.getHwKeyBindings() (filled by the user service) and valid now; the
     * user's password (KEY_USER_PASS) is needed when the user's settings ask for it.
     */
    public LoginResult loginForHWKey(Properties loginBean) throws HttpRPCException, LoginException {
        String keyId = loginBean == null ? null : loginBean.getProperty(USMSAuthConsts.KEY_ID);
        if (keyId == null || keyId.length() == 0) {
            throw new LoginException("缺少硬件Key标识", LoginException.LOGIN_FAILED_REQUIRE_ID_PARAMETER);
        }
        UserHWKeyBindingInfo binding = findBinding(loginBean.getProperty(USMSAuthConsts.KEY_TYPE), keyId);
        Date now = new Date();
        if (binding == null
                || (binding.getStartValidDate() != null && now.before(binding.getStartValidDate()))
                || (binding.getEndValidDate() != null && now.after(binding.getEndValidDate()))) {
            throw new LoginException("硬件Key无效", LoginException.LOGIN_FAILED_HW_KEY_ERROR);
        }
        USMSUser user = activeUser(context.getData().getUsers().get(binding.getUserId()));
        if (!authSetting(user, UserAuthSettingsConsts.USE_HW_KEY_AUTH)) {
            throw new LoginException("该用户不允许使用硬件Key登录", LoginException.LOGIN_FAILED_HW_KEY_LOGIN_NOT_ALLOWED);
        }
        Properties settings = context.getData().getAuthSettings().get(user.getId());
        if (settings != null && "1".equals(settings.getProperty(UserAuthSettingsConsts.HW_KEY_AUTH_REQUIRE_BASIC_AUTH))) {
            String pwd = loginBean.getProperty(USMSAuthConsts.KEY_USER_PASS);
            if (pwd == null) {
                throw new LoginException("需要输入密码", LoginException.LOGIN_FAILED_HW_KEY_LOGIN_REQUIRE_PASSWORD);
            }
            if (!passwordMatches(user, pwd)) {
                throw new LoginException("密码错误", LoginException.LOGIN_FAILED_WRONG_PASSWORD);
            }
        }
        return loggedIn(user);
    }

    private LoginResult loggedIn(USMSUser user) {
        context.markUserLogin(user);
        LoginResult result = new LoginResult();
        result.setUser(user);
        USMSToken token = new USMSToken();
        token.setTokenId(UUID.randomUUID().toString());
        token.setUserId(user.getId());
        token.setCreateTime(new Date());
        long minutes = Long.parseLong(context.getSettings().getProperty("session.timeout.minutes", "30").trim());
        token.setExpireTime(new Date(token.getCreateTime().getTime() + minutes * 60000L));
        tokens.put(token.getTokenId(), token);
        result.setToken(token);
        return result;
    }

    /** The token handed out at a login with this id, or null; it may have expired. */
    public USMSToken findToken(String tokenId) {
        return tokenId == null ? null : tokens.get(tokenId);
    }

    /** The user if it may log in at all, else the matching LoginException. */
    private USMSUser activeUser(USMSUser user) throws LoginException {
        if (user == null || user.getRecordStatus() == RecordStatus.deleted) {
            throw new LoginException("用户不存在", LoginException.LOGIN_FAILED_NO_SUCH_USER);
        }
        if (user.getStatus() == UserStatus.disabled) {
            throw new LoginException("用户已被禁用", LoginException.LOGIN_FAILED_USER_DISABLED);
        }
        return user;
    }

    /** A login way is allowed unless the user's settings hold "0" for it. */
    private boolean authSetting(USMSUser user, String key) {
        Properties settings = context.getData().getAuthSettings().get(user.getId());
        return settings == null || !"0".equals(settings.getProperty(key));
    }

    private boolean passwordMatches(USMSUser user, String password) {
        String stored = context.getData().getPasswords().get(user.getId());
        return stored != null && stored.equals(password);
    }

    private UserHWKeyBindingInfo findBinding(String keyType, String keyId) {
        for (UserHWKeyBindingInfo b : context.getData().getHwKeyBindings()) {
            if (keyId != null && keyId.equals(b.getHwKeyId()) && (keyType == null || keyType.equals(b.getHwKeyType()))) {
                return b;
            }
        }
        return null;
    }
}
