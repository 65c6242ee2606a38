/*
 * A per-module client for remote user, organization, permission, view and module services reached
 * through HttpRPC at the address held in USMSServerConnectConfig. Each remote operation follows
 * the same path: check that config is set, log in lazily once through checkLogin, get a proxy for
 * the service interface at the configured address, forward the call, and turn any Throwable into a
 * USMSRPCServiceException through dealException. A successful login also starts a daemon
 * keep-alive loop. It also registers a listener on the HTTP client context that logs in again when
 * the server reports an invalid session token. Instances are cached per module id by getInstance.
 * The remote methods, the keep-alive thread and the listener share config, initLogined,
 * stopKeepAlive and keepAliveStarted.
 */
package com.mitavio.usm.client.connector;

import com.mitavio.io.httpdao.HttpClientContext;
import com.mitavio.io.httpdao.HttpClientContextListener;
import com.mitavio.io.httpdao.HttpConnector;
import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCRequest;
import com.mitavio.usm.common.AuthException;
import com.mitavio.usm.common.DelOrgActionType;
import com.mitavio.usm.common.LoginException;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.common.VerifyUSMSTokenException;
import com.mitavio.usm.model.USMSModule;
import com.mitavio.usm.model.USMSOrgMutiPView;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionGroup;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.usm.model.USMSRole;
import com.mitavio.usm.model.USMSUser;
import com.mitavio.usm.module.api.rpc.ModuleServerLoginRPCService;
import com.mitavio.usm.module.api.rpc.USMSModulePermissionRPCService;
import com.mitavio.usm.module.api.rpc.USMSModuleRPCService;
import com.mitavio.usm.module.api.rpc.USMSMutiPViewRPCService;
import com.mitavio.usm.module.api.rpc.USMSOrgRPCService;
import com.mitavio.usm.module.api.rpc.USMSPObjectRPCService;
import com.mitavio.usm.module.api.rpc.USMSUserRPCService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * The constructor is private, so instances come only from getInstance, one per module id for the
 * life of the class.
 */
public class USMSRPCService {

	/**
	 * A single logger for all instances; the keep-alive thread and the session listener report
	 * through it.
	 */
	private static Logger log = Logger.getLogger(USMSRPCService.class.getName());

	/**
	 * A null config means no module is available. Every remote method checks it first and throws
	 * code 78012 before any login is tried. The constructor always sets it, so it becomes null
	 * only through setConfig(null).
	 */
	private USMSServerConnectConfig config = null;

	/**
	 * A registry keyed by module id. It is wrapped in a synchronized map, and getInstance is also
	 * synchronized, so the lookup and the insert happen as one step.
	 */
	private static Map<String, USMSRPCService> instances = 
	Collections.synchronizedMap(new HashMap<String, USMSRPCService>());

	/**
	 * Owns the listener that triggers a new login when the session token is rejected; loginUSMS
	 * starts it after each successful login.
	 */
	private USMSRPCSessionHandler sessionHandler = new USMSRPCSessionHandler();

	/**
	 * The pause between keep-alive requests, in milliseconds: 300000 ms is five minutes. The
	 * thread reads it before every sleep.
	 */
	private int KEEP_ALIVE_INTERVAL = 300000;

	/**
	 * Set by stopSessionKeepAlive or setStopKeepAlive and read by the thread only at the top of
	 * each loop pass. If it is set during a sleep, the thread wakes, sends one more request and
	 * only then exits, so stopping can take up to one full interval.
	 */
	private boolean stopKeepAlive = false;

	/**
	 * Becomes true on the first pass of a running loop and false when it exits. A thread started
	 * while it is true returns at once, so a second login from the session listener does not add a
	 * second loop.
	 */
	private boolean keepAliveStarted = false;

	/**
	 * Set only after loginUSMS returns without throwing, so a failed first login is attempted
	 * again on the next remote call.
	 */
	private boolean initLogined = false;
	
	/**
	 * The identity sent to moduleLogin; it also scopes the role lookup in getUserByRoles.
	 */
	private String moduleID = "";

	/**
	 * The config is built from the same module id that keys the registry, so each cached instance
	 * reads its own module's connection settings.
	 */
	private USMSRPCService(String moduleid) {
		this.moduleID = moduleid;
		this.config = new USMSServerConnectConfig(moduleid);
	}

	/**
	 * Returns the cached instance for the id, creating and storing it on first use. Example:
	 * getInstance("a") twice yields the same object, while getInstance("b") yields a separate one
	 * with its own login state and keep-alive thread.
	 */
	public static synchronized USMSRPCService getInstance(String moduleId) {
		USMSRPCService uss = instances.get(moduleId);
		if (uss == null) {
			uss = new USMSRPCService(moduleId);
			instances.put(moduleId, uss);
		}
		return uss;
	}

	/**
	 * Starts a background loop that sends a request to the server every KEEP_ALIVE_INTERVAL ms
	 * until stopKeepAlive is seen. It is called from loginUSMS after each successful module login.
	 */
	private void startSessionKeepAlive() {
		new Thread() {
			{
				// A daemon thread, so the loop does not keep the program alive at exit.
				setDaemon(true);
			}

			@Override
			public void run() {
				// The guard runs inside the new thread, not before it starts, so a redundant call
				// still creates a thread that returns at once.
				if (keepAliveStarted) {
					return;
				}
				// Clears any earlier stop request so that a login after stopSessionKeepAlive runs
				// a fresh loop instead of one that exits immediately.
				stopKeepAlive = false;
				while (true) {
					try {
						if (stopKeepAlive) {
							keepAliveStarted = false;
							break;
						}
						keepAliveStarted = true;
						// The loop sleeps before sending, so the first request goes out one
						// interval after login, not at once.
						Thread.sleep(KEEP_ALIVE_INTERVAL);

						// Builds a bare request with type 300 and sends it to the same address
						// used for the RPC calls; the response is not read.
						HttpRPCRequest req = new HttpRPCRequest();
						req.setRequestType(300);
						// Checked on every pass because setConfig can clear the config while the
						// thread is running.
						if (config != null) {
							HttpConnector.sendHttpRequest(new URL(config
									.getUsmsServerAddr()), req);
						}
					} catch (InterruptedException ex) {
						// An interrupt is only logged; the loop carries on, so stopKeepAlive is
						// the only way to end it.
						log.warning("RPC keepAlive sleep exception");
					} catch (Exception ex) {
						// Any send failure, including a bad address, is logged and the loop tries
						// again after the next interval.
						log.severe("RPC keepAlive request send failed!");
					}
				}
			}

		}.start();
	}

	/**
	 * This only sets the flag; the running thread notices it after its current sleep (see
	 * stopKeepAlive).
	 */
	public void stopSessionKeepAlive() {
		stopKeepAlive = true;
	}

	/**
	 * The order of steps matters. moduleLogin runs first, so if it throws, neither the keep-alive
	 * loop nor the session listener is started. With a null config it does nothing and returns
	 * normally, which lets checkLogin mark the instance as logged in without contacting the
	 * server. It is also called by the session listener to log in again.
	 */
	private void loginUSMS() throws USMSRPCServiceException {
		try {
			if (config != null) {
				// Prints the server address to standard output before the login attempt, and again
				// on failure.
				System.out.println(config.getUsmsServerAddr());
				ModuleServerLoginRPCService loginService = HttpRPC.getService(
						ModuleServerLoginRPCService.class, new URL(config
								.getUsmsServerAddr()));
				// Authenticates this module with the id and the password from its config; the
				// session kept by HttpRPC's client context is what later calls rely on.
				loginService.moduleLogin(moduleID, config.getPassword());

				this.startSessionKeepAlive();

				// startListenSession registers the listener only once per handler, so repeated
				// logins do not stack listeners.
				this.sessionHandler.startListenSession();
			}

		} catch (Throwable th) {
			if(config != null)
				System.out.println(config.getUsmsServerAddr());
			// Every failure, including Errors, leaves through dealException, so callers only see
			// USMSRPCServiceException.
			throw this.dealException(th);
		}

	}

	/**
	 * Maps any failure to a USMSRPCServiceException. The first matching check wins. Login, token
	 * and auth failures become code 71005, HttpRPCException keeps its own message and code, a
	 * malformed address becomes 71003, and anything else becomes 72001.
	 */
	private USMSRPCServiceException dealException(Throwable th) {
		if (th instanceof LoginException) {
			return new USMSRPCServiceException("服务器端认证失败",
					71005, th);
		}
		// Keeps the server's message and code, so callers see the remote error code instead of a
		// local one.
		if (th instanceof HttpRPCException) {
			HttpRPCException ex = (HttpRPCException) th;
			return new USMSRPCServiceException(ex.getMessage(), ex.getCode(),
					th);
		}
		if (th instanceof MalformedURLException) {
			return new USMSRPCServiceException("服务器地址错误",
					71003, th);
		}
		if (th instanceof VerifyUSMSTokenException) {
			return new USMSRPCServiceException("服务器认证失败",
					71005, th);
		}
		if (th instanceof AuthException) {
			return new USMSRPCServiceException("服务器认证失败",
					71005, th);
		}

		// Passes an already mapped exception through unchanged. Example: the 78012 thrown for a
		// null config inside a try block reaches the caller as 78012, not as 72001.
		if (th instanceof USMSRPCServiceException) {
			return (USMSRPCServiceException) th;
		}

		// The fallback for everything else, such as a NullPointerException from a null argument or
		// a runtime Error.
		return new USMSRPCServiceException("服务器内部错误",
				72001, th);
	}

	/**
	 * Removes the session listener first and then flags the keep-alive loop to stop. initLogined
	 * is left as it is, so a later remote call does not log in again on its own.
	 */
	private void logoutUSMS() throws USMSRPCServiceException {
		this.sessionHandler.stopListenSession();
		this.stopSessionKeepAlive();
	}

	/**
	 * Logs in once per instance on first use. initLogined is set only after loginUSMS returns, so
	 * if login throws, the flag stays false and the next call retries.
	 */
	private void checkLogin() throws USMSRPCServiceException {
		if (!initLogined) {
			this.loginUSMS();
			initLogined = true;
		}
	}

	/**
	 * All remote methods below follow this pattern. A new service proxy is made from the config's
	 * address on every call, so a config replaced through setConfig takes effect on the next call.
	 * Any failure, local or remote, is rethrown through dealException.
	 */
	public USMSUser verifyUsmsToken(String usmsTokenId)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.verifyUsmsToken(usmsTokenId);

		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Still forwards to getUserById on the user service with the same error handling as the other
	 * lookups.
	 */
	@Deprecated
	public USMSUser getUserById(String userId) throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getUserById(userId);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}
	
	/**
	 * Returns the server's answer on whether the given old password matches the login name.
	 */
	public boolean verifyOldPwd(String loginName, String oldPwd) throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.verifyOldPwd(loginName, oldPwd);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * The requested properties are forwarded as given; with none listed, an empty array is sent.
	 */
	public USMSUser getUserByIdAndProperties(String userId,
			USMSUser.PropertyType... properties)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getUserByIdAndProperties(userId, properties);

		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	public USMSUser getUserByLoginName(String loginName)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getUserByLoginName(loginName);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Matches users on an extended property key and a string value; the basic-property variant
	 * below takes a column name and an Object value instead.
	 */
	public List<USMSUser> getUsersByExtPropertyAndValue(String key,
			String value, USMSUser.PropertyType... properties)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service
					.getUsersByExtPropertyAndValue(key, value, properties);

		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * The value is typed Object and is forwarded as is to the remote call.
	 */
	public List<USMSUser> getUsersByBasicPropertyAndValue(String column,
			Object value, USMSUser.PropertyType... properties)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getUsersByBasicPropertyAndValue(column, value,
					properties);

		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Looks up one organization by its number rather than by its id.
	 */
	public USMSOrganization getOrgByOrgNumber(String orgNumber)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSOrgRPCService service = HttpRPC.getService(
					USMSOrgRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getOrgByOrgNumber(orgNumber);

		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Returns the server's count; together with getOrganizationList it supports paging.
	 */
	public int getOrganizationCount() throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSOrgRPCService service = HttpRPC.getService(
					USMSOrgRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getOrganizationCount();
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * start and size are passed unchanged; any range checks happen on the server.
	 */
	public List<USMSOrganization> getOrganizationList(int start, int size)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSOrgRPCService service = HttpRPC.getService(
					USMSOrgRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getOrganizationList(start, size);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	public USMSOrganization getOrgById(String orgId)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSOrgRPCService service = HttpRPC.getService(
					USMSOrgRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getOrgById(orgId);

		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Returns the organization object the server sends back, not the argument passed in.
	 */
	public USMSOrganization addOrg(USMSOrganization org)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSOrgRPCService service = HttpRPC.getService(
					USMSOrgRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.addOrg(org);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Like addOrg, returns the server's copy of the organization after the update.
	 */
	public USMSOrganization updateOrg(USMSOrganization org)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSOrgRPCService service = HttpRPC.getService(
					USMSOrgRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.updateOrg(org);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Callers cannot choose another DelOrgActionType through this method, so every delete made
	 * here runs with the action that also covers child organizations and users.
	 */
	public void deleteOrg(USMSOrganization org) throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSOrgRPCService service = HttpRPC.getService(
					USMSOrgRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			//  对当前的接口，默认传递DELETE_CHILD_ORGS_AND_USERS
			service.deleteOrg(org, DelOrgActionType.DELETE_CHILD_ORGS_AND_USERS);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}
	
	/**
	 * Uses this instance's own moduleID and a fixed range, start 0 and size 1000. Only that one
	 * range is requested, and no further pages are fetched.
	 */
	public List<USMSUser> getUserByRoles(String rid)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getUserRangeListByRoleIdAndModuleId(rid,this.moduleID, 0, 1000);
		} catch (Throwable th) {
			throw this.dealException(th);
		}

	}
	/**
	 * The same remote call as getPermissionByPid further down; the two names differ only in letter
	 * case.
	 */
	public USMSPermission getPermissionByPId(String permissionId)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSModulePermissionRPCService service = HttpRPC.getService(
					USMSModulePermissionRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getPermissionByPId(permissionId);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Returns the boolean reported by the server for assigning the permission to the user.
	 */
	public boolean addPermissionToUser(USMSUser user, String permissionId)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.addPermissionToUser(user, permissionId);

		} catch (Throwable th) {
			throw this.dealException(th);
		}

	}

	/**
	 * Lists the users the server reports as holding the given permission id.
	 */
	public List<USMSUser> getUsersByPermission(String permissionId)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getUsersByPermission(permissionId);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * A paged user list for one organization; start and size are forwarded unchanged.
	 */
	public List<USMSUser> getUserRangeListByOrgId(String orgId, int start,
			int size) throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getUserRangeListByOrgId(orgId, start, size);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Pairs with getUserRangeListByOrgId to page through an organization's users.
	 */
	public int getUserCountByOrg(String orgId) throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getUserCountByOrg(orgId);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Forwards the id to the view service's getViewByMPVID.
	 */
	public USMSOrgMutiPView getTreeViewByTVID(String tvid)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSMutiPViewRPCService service = HttpRPC.getService(
					USMSMutiPViewRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getViewByMPVID(tvid);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Asks the server for the node tree of the given view object.
	 */
	public USMSOrgMutiPViewNode getViewTree(USMSOrgMutiPView view)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSMutiPViewRPCService service = HttpRPC.getService(
					USMSMutiPViewRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getViewTree(view);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Fetches a single view node by its id through getViewNodeByID.
	 */
	public USMSOrgMutiPViewNode getTreeViewNodeById(String id)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSMutiPViewRPCService service = HttpRPC.getService(
					USMSMutiPViewRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getViewNodeByID(id);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Returns the node as updated by the server.
	 */
	public USMSOrgMutiPViewNode updateTreeViewNode(
			USMSOrgMutiPViewNode treeViewNode) throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSMutiPViewRPCService service = HttpRPC.getService(
					USMSMutiPViewRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.updateViewNode(treeViewNode);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Returns the view the server created, not the argument passed in.
	 */
	public USMSOrgMutiPView addTreeView(USMSOrgMutiPView treeView)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSMutiPViewRPCService service = HttpRPC.getService(
					USMSMutiPViewRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.addView(treeView);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Returns the node the server created.
	 */
	public USMSOrgMutiPViewNode addTreeViewNode(
			USMSOrgMutiPViewNode treeViewNode) throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSMutiPViewRPCService service = HttpRPC.getService(
					USMSMutiPViewRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.addViewNode(treeViewNode);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Synchronized on this instance, so this method and updateOrgViewWrapper never overlap on one
	 * module's instance. The other remote methods are not synchronized.
	 */
	public synchronized USMSOrganizationViewWrapper addOrgViewWrapper(
			USMSOrganizationViewWrapper viewWrapper)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSMutiPViewRPCService service = HttpRPC.getService(
					USMSMutiPViewRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.addOrgViewWrapper(viewWrapper);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Finds a wrapper by organization id within one view; the next method does the same by
	 * organization number.
	 */
	public USMSOrganizationViewWrapper getOrgWrapperByOrgIdAndViewId(
			String orgId, String viewId) throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSMutiPViewRPCService service = HttpRPC.getService(
					USMSMutiPViewRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getOrgViewWrapperByOrgIdAndViewId(orgId, viewId);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Finds a wrapper by organization number within one view.
	 */
	public USMSOrganizationViewWrapper getOrgWrapperByOrgNumberAndViewId(
			String orgNumber, String viewId) throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSMutiPViewRPCService service = HttpRPC.getService(
					USMSMutiPViewRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getOrgViewWrapperByOrgNumberAndViewId(orgNumber,
					viewId);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Shares this instance's monitor with addOrgViewWrapper (see there).
	 */
	public synchronized USMSOrganizationViewWrapper updateOrgViewWrapper(
			USMSOrganizationViewWrapper viewWrapper)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSMutiPViewRPCService service = HttpRPC.getService(
					USMSMutiPViewRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.updateOrgViewWrapper(viewWrapper);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Removes the wrapper through delOrgViewWrapper; nothing is returned.
	 */
	public void deleteOrgViewWrapper(USMSOrganizationViewWrapper viewWrapper)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSMutiPViewRPCService service = HttpRPC.getService(
					USMSMutiPViewRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			service.delOrgViewWrapper(viewWrapper);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Returns the permission as the server stored it.
	 */
	public USMSPermission addPermission(USMSPermission p)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSModulePermissionRPCService service = HttpRPC.getService(
					USMSModulePermissionRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.addPermission(p);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Returns the permission as updated by the server.
	 */
	public USMSPermission updatePermission(USMSPermission p)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSModulePermissionRPCService service = HttpRPC.getService(
					USMSModulePermissionRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.updatePermission(p);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Sends the whole list in one remote call rather than one call per permission.
	 */
	public void delPermission(List<USMSPermission> permissions)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSModulePermissionRPCService service = HttpRPC.getService(
					USMSModulePermissionRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			service.deletePermission(permissions);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	public USMSPermission getPermissionByPid(String pid)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSModulePermissionRPCService service = HttpRPC.getService(
					USMSModulePermissionRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getPermissionByPId(pid);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Lists permissions as returned by the permission service.
	 */
	public List<USMSPermission> getPermissions() throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSModulePermissionRPCService service = HttpRPC.getService(
					USMSModulePermissionRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getPermissions();
		} catch (Throwable th) {
			throw this.dealException(th);
		}

	}

	/**
	 * Lists permission groups from the same permission service.
	 */
	public List<USMSPermissionGroup> getPermissionGroups()
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSModulePermissionRPCService service = HttpRPC.getService(
					USMSModulePermissionRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getPermissionGroups();
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Passes true as the second argument of addUserAndSendPwdEmail. HttpRPCException appears in
	 * the throws clause, but the catch block turns it into a USMSRPCServiceException carrying the
	 * same code.
	 */
	public void addUserAndSendPwdEmail(USMSUser user)
			throws USMSRPCServiceException, HttpRPCException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			service.addUserAndSendPwdEmail(user, true);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Adds the user without the true flag used by addUserAndSendPwdEmail.
	 */
	public void addUser(USMSUser user) throws USMSRPCServiceException,
			HttpRPCException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			service.addUser(user);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Sends the whole user object to the server for the update.
	 */
	public void updateUser(USMSUser user) throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			service.updateUser(user);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Sends the whole user object to identify the user to delete.
	 */
	public void deleteUser(USMSUser user) throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			service.deleteUser(user);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Sends the user together with the permissions and roles in one call; the overload below adds
	 * the current login user's id.
	 */
	public void authUser(USMSUser user, List<USMSPermission> permissions,
			List<USMSRole> roles) throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			service.authUser(user, permissions, roles);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Same as the overload above, but also forwards the acting user's id.
	 */
	public void authUser(USMSUser user, List<USMSPermission> permissions,
			List<USMSRole> roles, String curLoginUserId)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			service.authUser(user, permissions, roles, curLoginUserId);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Returns all users of one organization in a single call, with no paging.
	 */
	public List<USMSUser> getUserByOrg(String orgId)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getUserByOrgId(orgId);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * user.getLoginName() runs inside the try block, so a null user gives a NullPointerException
	 * that reaches the caller as code 72001. The call sends a null password with both flags set to
	 * true, plus the caller's choice for useLoginNameAsEmail.
	 */
	public void resetPasswordAndSendMail(USMSUser user, boolean useLoginNameAsEmail)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			service.resetPassword(user.getLoginName(), null, true, true, useLoginNameAsEmail);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Sends the caller's new password with all three flags set to false, unlike the mail variants.
	 */
	public void resetPassword(USMSUser user, String newPwd)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			service.resetPassword(user.getLoginName(), newPwd, false, false, false);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Same as the two-argument resetPasswordAndSendMail with useLoginNameAsEmail fixed to false.
	 */
	public void resetPasswordAndSendMail(USMSUser user)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			service.resetPassword(user.getLoginName(), null, true, true, false);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Works by login name, not by user id or user object.
	 */
	public void setUserEnable(String loginName, boolean enable)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			service.setUserEnable(loginName, enable);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Forwards to getAllTypeUserRangeList; start and count are passed unchanged.
	 */
	public List<USMSUser> getAllUsersInPage(int start, int count)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			List<USMSUser> list = service.getAllTypeUserRangeList(start, count);
			return list;
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Pairs with getAllUsersInPage for paging across all users.
	 */
	public int getAllUserCount() throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSUserRPCService service = HttpRPC.getService(
					USMSUserRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getAllTypeUserCount();
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Uses the moduleId argument, not this instance's moduleID, so one instance can query objects
	 * of any module.
	 */
	public USMSPermissionObject getPObjectByModuleAndTypeAndReferenceId(
			String moduleId, String type, String referenceId)
			throws USMSRPCServiceException {

		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSPObjectRPCService service = HttpRPC.getService(
					USMSPObjectRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getPObjectByModuleAndTypeAndReferenceId(moduleId,
					type, referenceId);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Deletes the given permission object on the server; nothing is returned.
	 */
	public void deletePObject(USMSPermissionObject upo)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSPObjectRPCService service = HttpRPC.getService(
					USMSPObjectRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			service.deletePObject(upo);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * Returns the object as updated by the server.
	 */
	public USMSPermissionObject updatePObject(USMSPermissionObject upo)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSPObjectRPCService service = HttpRPC.getService(
					USMSPObjectRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.updatePObject(upo);

		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * The map pairs each permission with the objects to create and grant to the user; all of it
	 * goes to the server in one call.
	 */
	public void addPObjectAndAuthUserPObject(String moduleId, USMSUser user,
			Map<USMSPermission, List<USMSPermissionObject>> map)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSPObjectRPCService service = HttpRPC.getService(
					USMSPObjectRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			service.addPObjectAndAuthUserPObject(moduleId, user, map);
		} catch (Throwable th) {
			throw this.dealException(th);
		}

	}

	/**
	 * Returns the object the server created.
	 */
	public USMSPermissionObject addPObject(USMSPermissionObject upo)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSPObjectRPCService service = HttpRPC.getService(
					USMSPObjectRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.addPObject(upo);

		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * withUser is forwarded unchanged and decides whether the server includes users in the
	 * returned tree.
	 */
	public USMSOrganization getOrganizationTree(boolean withUser)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSOrgRPCService service = HttpRPC.getService(
					USMSOrgRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getOrganizationTree(withUser);

		} catch (Throwable th) {
			throw this.dealException(th);
		}

	}

	/**
	 * Like the permission-object lookup, this takes any module id rather than this instance's own.
	 */
	public USMSModule getModuleByModuleId(String moduleId)
			throws USMSRPCServiceException {
		try {
			if (this.config == null) {
				throw new USMSRPCServiceException("模块不存在",
						78012);
			}
			this.checkLogin();
			USMSModuleRPCService service = HttpRPC.getService(
					USMSModuleRPCService.class, new URL(this.config
							.getUsmsServerAddr()));
			return service.getModuleByModuleId(moduleId);
		} catch (Throwable th) {
			throw this.dealException(th);
		}
	}

	/**
	 * A non-static inner class, so it reads the outer instance's config and calls its loginUSMS
	 * and dealException.
	 */
	class USMSRPCSessionHandler {

		/**
		 * Becomes true only after the listener has been added to the client context, so a failed
		 * registration is attempted again on the next login.
		 */
		private boolean listenerAdded = false;

		private USMSRPCSessionHandler() {

		}

		/**
		 * One listener object per handler, so the same reference is both added and removed from
		 * the client context.
		 */
		private HttpClientContextListener lis = new HttpClientContextListener() {

			public void onHttpSessionTimeOut(HttpClientContext context) {

			}

			// Runs loginUSMS again when the server rejects the session token. A failed attempt is
			// only logged. initLogined is not changed, so later remote calls do not try to log in
			// themselves.
			public void onSessionTokenNotValid(HttpClientContext context,
					String msg, int code) {
				log.severe("session invalidate ,try relogin");
				try {
					loginUSMS();
				} catch (USMSRPCServiceException ex) {
					log.severe("faile relogin!");
				}

			}

			public void onHttpSessionCreated(HttpClientContext context) {

			}

			public void startRebinding() {

			}

			// Only logs the message and code; no new login is attempted for binding failures.
			public void onBindingFailed(String msg, int code) {
				log.severe(msg + ", error code = " + code);

			}

			public void onBidingSuc(HttpClientContext context) {

			}
		};

		/**
		 * Registers the listener on the client context for the configured address the first time
		 * it is called, and does nothing after that. Failures are mapped through dealException.
		 */
		public synchronized void startListenSession()
				throws USMSRPCServiceException {
			if (!listenerAdded) {
				try {
					if (config == null) {
						throw new USMSRPCServiceException("模块不存在",
								78012);
					}
					HttpClientContext ctx = HttpRPC.getClientContext(new URL(
							config.getUsmsServerAddr()));
					ctx.addHttpContextListener(lis);
					listenerAdded = true;
				} catch (Throwable th) {
					throw dealException(th);
				}
			}
		}

		/**
		 * Removes the listener whether or not it was added, then clears listenerAdded so the next
		 * login registers it again.
		 */
		public synchronized void stopListenSession()
				throws USMSRPCServiceException {
			try {
				if (config == null) {
					throw new USMSRPCServiceException("模块不存在",
							78012);
				}
				HttpClientContext ctx = HttpRPC.getClientContext(new URL(config
						.getUsmsServerAddr()));
				ctx.removeHttpContextListener(lis);
				listenerAdded = false;
			} catch (Throwable th) {
				throw dealException(th);
			}
		}
	}

	public USMSServerConnectConfig getConfig() {
		return config;
	}

	/**
	 * Replacing the config changes the address used by the next remote call. Setting null makes
	 * every remote method fail with 78012.
	 */
	public void setConfig(USMSServerConnectConfig config) {
		this.config = config;
	}

	public USMSRPCSessionHandler getSessionHandler() {
		return sessionHandler;
	}

	/**
	 * Replacing the handler does not remove the old handler's listener from the client context.
	 */
	public void setSessionHandler(USMSRPCSessionHandler sessionHandler) {
		this.sessionHandler = sessionHandler;
	}

	public boolean isStopKeepAlive() {
		return stopKeepAlive;
	}

	/**
	 * Setting true has the same effect as stopSessionKeepAlive. Setting false only matters while a
	 * loop is still running.
	 */
	public void setStopKeepAlive(boolean stopKeepAlive) {
		this.stopKeepAlive = stopKeepAlive;
	}

	public boolean isInitLogined() {
		return initLogined;
	}

	/**
	 * Setting false makes the next remote call run loginUSMS again, which logs in and tries to
	 * start the keep-alive loop and the listener again.
	 */
	public void setInitLogined(boolean initLogined) {
		this.initLogined = initLogined;
	}

}
