/*
 * Declares the module-scoped remote operations on permission objects: a lookup by module, type and
 * reference ID, plus add, update, delete, and a combined call that creates objects and grants them
 * to a user. The lookup is the only method here without the session-token annotation. The combined
 * call takes a map from each USMSPermission to a list of USMSPermissionObject, so a single call
 * can tie several objects to several permissions for one user.
 */
package com.mitavio.usm.module.api.rpc;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.io.httprpc.HttpRPCSessionTokenRequired;
import com.mitavio.io.httprpc.InvokingMethod;
import com.mitavio.io.httprpc.ServerInvoking;
import com.mitavio.usm.common.AuthException;
import com.mitavio.usm.model.USMSPermission;
import com.mitavio.usm.model.USMSPermissionObject;
import com.mitavio.usm.model.USMSUser;

import java.util.List;
import java.util.Map;

@ServerInvoking (
        method = InvokingMethod.SERVICE_MAPPING,
        identifier = "com.mitavio.usm.webapp.service.app.rpcimpl.USMSPObjectRPCServiceImpl4Module")
public interface USMSPObjectRPCService
{
    /**
     * 根据module,type,referenceId确定唯一一个PObject
     *
     * @param module      模块ID
     * @param type        PObject类型
     * @param referenceId PObject参照ID
     * @return PObject 无返回null
     */
    public USMSPermissionObject getPObjectByModuleAndTypeAndReferenceId(String module, String type, String referenceId) throws AuthException, HttpRPCException;

    // Adds one object on its own; to add objects and grant them to a user in the same call, use
    // addPObjectAndAuthUserPObject.
    @HttpRPCSessionTokenRequired
    public USMSPermissionObject addPObject(USMSPermissionObject rpcModel) throws AuthException, HttpRPCException;

    /**
     * 给用户增加一个Pobject并且关联多个Permission
     *
     * @param moduleId
     * @param user
     * @param pObjectAndPermissionsMap
     * @throws AuthException
     * @throws HttpRPCException
     */
    @HttpRPCSessionTokenRequired
    public void addPObjectAndAuthUserPObject(String moduleId, USMSUser user,
                                             Map<USMSPermission, List<USMSPermissionObject>> pObjectAndPermissionsMap)
            throws AuthException, HttpRPCException;

    // Returns the updated object, while deletePObject below returns nothing.
    @HttpRPCSessionTokenRequired
    public USMSPermissionObject updatePObject(USMSPermissionObject rpcModel) throws AuthException, HttpRPCException;

    /**
     * 删除PObject
     *
     * @param pobj
     * @throws AuthException
     * @throws HttpRPCException
     */
    @HttpRPCSessionTokenRequired
    public void deletePObject(USMSPermissionObject pobj) throws AuthException, HttpRPCException;

}
