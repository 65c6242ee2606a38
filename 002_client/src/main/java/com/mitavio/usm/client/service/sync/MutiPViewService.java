package com.mitavio.usm.client.service.sync;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.usm.client.ServiceConfig;
import com.mitavio.usm.common.USMSOrganizationViewWrapper;
import com.mitavio.usm.model.USMSOrgMutiPView;
import com.mitavio.usm.model.USMSOrgMutiPViewNode;
import com.mitavio.usm.model.USMSOrganization;
import com.mitavio.usm.service.rpc.MutiPViewRPCService;

import java.net.MalformedURLException;
import java.util.List;

/**
 * 多棱视图服务
 *
 */
public class MutiPViewService {

    /**
     * Built once in the constructor and used by every method below, so the server URL is read only
     * when this object is created.
     */
    private MutiPViewRPCService tvs = null;

    /**
     * @throws MalformedURLException
     */
    public MutiPViewService() throws MalformedURLException {
        // A malformed server URL fails here, at construction, rather than on the first call.
        tvs = (MutiPViewRPCService) HttpRPC.getService(MutiPViewRPCService.class, ServiceConfig.getUsmsServerURL());
    }

    /**
     * 添加视图
     *
     * @param mutiPView
     * @throws HttpRPCException
     */
    public USMSOrgMutiPView addView(USMSOrgMutiPView mutiPView) throws HttpRPCException {
        // Unlike OrgService and RoleService, nothing in this class logs, so an HttpRPCException
        // reaches the caller untouched.
        return tvs.addView(mutiPView);
    }

    /**
     * 删除视图
     *
     * @param mutiPView
     * @throws HttpRPCException
     */
    public void deleteView(USMSOrgMutiPView mutiPView) throws HttpRPCException {
        tvs.deleteView(mutiPView);
    }

    /**
     * 通知服务器，同步最新组织
     *
     * @param view
     * @return
     * @throws HttpRPCException
     */
    public USMSOrgMutiPView updateView(USMSOrgMutiPView view) throws HttpRPCException {
        return tvs.updateView(view);
    }

    /**
     * 添加到树形视图中，返回
     *
     * @param node
     * @throws HttpRPCException
     */
    public USMSOrgMutiPViewNode addViewNode(USMSOrgMutiPViewNode node) throws HttpRPCException {
        // Keep the returned node rather than the argument; this method passes back whatever the
        // server returns.
        return tvs.addViewNode(node);
    }

    /**
     * 删除树形视图节点
     *
     * @param node
     * @throws HttpRPCException
     */
    public void delViewNode(USMSOrgMutiPViewNode node) throws HttpRPCException {
        tvs.delViewNode(node);
    }

    /**
     * 更新节点
     *
     * @param node
     * @return
     * @throws HttpRPCException
     */
    public USMSOrgMutiPViewNode updateViewNode(USMSOrgMutiPViewNode node) throws HttpRPCException {
        return tvs.updateViewNode(node);
    }

    /**
     * 更新树形视图的属性关系
     *
     * @param viewWrapper
     * @param updateOrg
     * @return
     * @throws HttpRPCException
     */
    public USMSOrganizationViewWrapper updateViewWrapper(USMSOrganizationViewWrapper viewWrapper, boolean updateOrg) throws HttpRPCException {
        // The updateOrg flag is passed through as is; this class gives it no meaning of its own.
        return tvs.updateOrgViewWrapper(viewWrapper, updateOrg);
    }

    /**
     * 获取视图树结构
     *
     * @param view
     * @return
     * @throws HttpRPCException
     */
    public USMSOrgMutiPViewNode getViewTree(USMSOrgMutiPView view) throws HttpRPCException {
        return tvs.getViewTree(view);
    }

    /**
     * 获取视图的层次结构
     *
     * @param view
     * @return
     * @throws HttpRPCException
     */
    public USMSOrgMutiPViewNode getViewOrgByViewTree(USMSOrgMutiPView view) throws HttpRPCException {
        return tvs.getViewOrgsNotInView(view);
    }

    /**
     * 获取没有在某一个视图树中的组织列表
     *
     * @param view
     * @return
     * @throws HttpRPCException
     */
    public List<USMSOrganization> getUnusedOrgsInView(USMSOrgMutiPView view) throws HttpRPCException {
        return tvs.getUnusedOrgsInView(view);
    }

    /**
     * 获取多棱视图列表
     *
     * @return
     * @throws HttpRPCException
     */
    public List<USMSOrgMutiPView> getMutiPViews() throws HttpRPCException {
        return tvs.getMutiPViews();
    }

    /**
     * 添加到树形视图中，返回
     *
     * @param viewWrapper
     * @param addOrg
     * @throws HttpRPCException
     */
    public USMSOrganizationViewWrapper addViewWrapper(USMSOrganizationViewWrapper viewWrapper, boolean addOrg) throws HttpRPCException {
        return tvs.addOrgViewWrapper(viewWrapper, addOrg);
    }

    /**
     * 删除视图wrapper，就是自己和自己的下级
     *
     * @param viewWrapper
     * @throws HttpRPCException
     */
    public void delViewWrapper(USMSOrganizationViewWrapper viewWrapper, boolean delOrg) throws HttpRPCException {
        // delOrg goes to the server unchanged, and the server decides what is removed beyond the
        // wrapper and its subtree.
        tvs.delOrgViewWrapper(viewWrapper, delOrg);
    }
}
