/*
 * Serializable organization node carrying identity, tree position (parent id, level, sort order),
 * contact details, sync mode and a map of extra attributes, plus child organization and user
 * lists. Identity is the id alone: equals and hashCode use only it, while allFieldsEquals together
 * with otherAttrAllEquals detects whether any compared scalar field or extra attribute differs.
 * compareTo orders nodes by level and then by sort order, independent of id. Setters store
 * references as given, so lists and maps are shared with the caller.
 */
package com.mitavio.usm.model;

import com.mitavio.usm.common.OrganizationType;
import com.mitavio.usm.common.RecordStatus;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 自动化自带模块，组织机构信息类
 * 
 */
public class USMSOrganization implements Serializable, Cloneable, Comparable<USMSOrganization> {

    private static final long serialVersionUID = 5073382195546574726L;

    public static final String ROOT_ID = "ROOT";

    public static final String ALLORG = "ALLORG";
    public static final String ORGLIST = "ORGLIST";
    public static final String VIEWTREE = "VIEWTREE";

    public static final int ROOT_LEVEL = 0;//根节点级别定义
    /**本地同步源到远程*/
    public static final String SYNC_TYPE_SYNC  = "sync";    
    public static final String SYNC_TYPE_SELFMGMT = "selfMgmt";//自动化本身的组织机构
    public static final String SYNC_TYPE_BOTH = "both";//自同步的组织机构

    /**
     * The range spans 100000 to 1000000; nothing in this class keeps sortOrder within it.
     */
    public static final int DEFAULT_START_ORDERID = 100000;//从10万开始
    public static final int DEFAULT_END_ORDERID = 1000000;//到100万结束

    private String id;//组织结构id
    private String name;//组织结构名字
    private String description;//描述
    private int nodeLevel;//组织结构级别
    private int sortOrder;//排序号     
    private String parentOrgId;//父节点组织机构id
    private OrganizationType orgType;//组织类型
    /**
     * Held by reference; getChildOrgList returns the same list the setter received, or null if it
     * was never set.
     */
    private List<USMSOrganization> childOrgList;//子组织机构集合
    private List<USMSUser> userList;//子用户集合
    private Date lastModifyTime;//最后更新时间
    private Date createTime;//创建时间
    private String workPhone;
    private String orgNumber;//组织机构号
    private String leaderName;//管理人员名字
    private String fax;
    private String syncType;//同步方式。sync/selfMgmt/both
    private RecordStatus recordStatus;//数据记录状态
    /**
     * Extra attributes compared by otherAttrAllEquals, where null and empty maps are treated
     * alike.
     */
    private Map<String, String> otherAttrKeyVaulePair;

    /**
     * Gives each new organization a random UUID string id, so two freshly built instances have
     * different ids and are unequal under equals.
     */
    public USMSOrganization() {
        this.id = UUID.randomUUID().toString();
    }

    /**
     * Keeps the given id as is, including null; two organizations with a null id are equal to each
     * other.
     */
    public USMSOrganization(String uuid) {
        this.id = uuid;
    }

    public List<USMSOrganization> getChildOrgList() {
        return childOrgList;
    }

    public void setChildOrgList(List<USMSOrganization> childOrgList) {
        this.childOrgList = childOrgList;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(Date lastUpdateTime) {
        this.lastModifyTime = lastUpdateTime;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNodeLevel() {
        return nodeLevel;
    }

    public void setNodeLevel(int nodeLevel) {
        this.nodeLevel = nodeLevel;
    }

    public String getOrgNumber() {
        return orgNumber;
    }

    public void setOrgNumber(String orgNumber) {
        this.orgNumber = orgNumber;
    }

    public OrganizationType getOrgType() {
        return orgType;
    }

    public void setOrgType(OrganizationType orgType) {
        this.orgType = orgType;
    }

    public Map<String, String> getOtherAttrKeyVaulePair() {
        return otherAttrKeyVaulePair;
    }

    public void setOtherAttrKeyVaulePair(Map<String, String> otherAttrKeyVaulePair) {
        this.otherAttrKeyVaulePair = otherAttrKeyVaulePair;
    }

    public String getParentOrgId() {
        return parentOrgId;
    }

    public void setParentOrgId(String parentOrgId) {
        this.parentOrgId = parentOrgId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public List<USMSUser> getUserList() {
        return userList;
    }

    public void setUserList(List<USMSUser> userList) {
        this.userList = userList;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public String getSyncType() {
        return syncType;
    }

    public void setSyncType(String syncType) {
        this.syncType = syncType;
    }

    public RecordStatus getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(RecordStatus recordStatus) {
        this.recordStatus = recordStatus;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a
     * USMSOrganization, and then compares only id; name, parent and every other field are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final USMSOrganization other = (USMSOrganization) obj;
        if ((this.id == null) ? (other.id != null) : !this.id.equals(other.id)) {
            return false;
        }
        return true;
    }

    /**
     * 每个成员属性都相同的比较
     *
     * @param that the USMSOrganization
     * @return true/false
     */
    public boolean allFieldsEquals(USMSOrganization that) {
        
        // Each String field is compared null-safely, while the ints and orgType are compared with
        // ==. childOrgList, userList, createTime, lastModifyTime and recordStatus are not
        // compared. The argument must be non-null, or the first getId call throws
        // NullPointerException.
        return (    (this.getId() == null ? that.getId() == null : this.getId().equals(that.getId()))
                && (this.getDescription() == null ? that.getDescription() == null : this.getDescription().equals(that.getDescription()))
                && (this.getFax() == null ? that.getFax() == null : this.getFax().equals(that.getFax()))
                && (this.getLeaderName() == null ? that.getLeaderName() == null : this.getLeaderName().equals(that.getLeaderName()))
                && (this.getName() == null ? that.getName() == null : this.getName().equals(that.getName()))
                && this.getNodeLevel() == that.getNodeLevel()
                && (this.getOrgNumber() == null ? that.getOrgNumber() == null : this.getOrgNumber().equals(that.getOrgNumber()))
                && this.getOrgType() == that.getOrgType()
                && (this.getParentOrgId() == null ? that.getParentOrgId() == null : this.getParentOrgId().equals(that.getParentOrgId()))
                && this.getSortOrder() == that.getSortOrder()
                && (this.getSyncType() == null ? that.getSyncType() == null : this.getSyncType().equals(that.getSyncType()))
                && (this.getWorkPhone() == null ? that.getWorkPhone() == null : this.getWorkPhone().equals(that.getWorkPhone()))
                && otherAttrAllEquals(that));
    }

    /**
     * 扩展属性是否全部相同
     *
     * @param that the USMSOrganization
     * @return true/false
     */
    public boolean otherAttrAllEquals(USMSOrganization that) {
        // Null and empty maps count as equal here: a null map on that side matches a null or {} on
        // this side, but not {a=1}.
        if (that.getOtherAttrKeyVaulePair() == null) {
            if (getOtherAttrKeyVaulePair() == null || getOtherAttrKeyVaulePair().isEmpty()) {
                return true;
            } else {
                return false;
            }
        } else {
            //本对象没有扩展属性时，视同为空
            if (this.otherAttrKeyVaulePair == null) {
                // This map is null and that map is non-null here, so they match only if that map
                // is empty.
                return that.getOtherAttrKeyVaulePair().isEmpty();
            }
            // Works on a copy of that's map so entries can be crossed off without changing that;
            // each key of this map that matches is removed.
            Map<String, String> cloneMap = new HashMap<String, String>();
            cloneMap.putAll(that.getOtherAttrKeyVaulePair());
            for (String key : this.otherAttrKeyVaulePair.keySet()) {
                String thisValue = this.otherAttrKeyVaulePair.get(key);
                String thatValue = cloneMap.get(key);
                // A null value on this side matches a missing key or a null value on that side,
                // since HashMap.get returns null for both.
                if (thisValue == null) {
                    if (thatValue != null) {
                        return false;
                    } else {
                        cloneMap.remove(key);
                        continue;
                    }
                }
                //个人属性值不等，不同
                if (!thisValue.equals(thatValue)) {
                    return false;
                } else {
                    cloneMap.remove(key);
                }
            }
            // Leftover keys exist only in that. Example: this {a=1}, that {a=1, b=2}; a is
            // removed, {b=2} remains, and the result is false.
            if (cloneMap.size() > 0) {
                return false;//还有that的扩展属性没有处理
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Built from id only, consistent with equals: hash = 17*7 + id.hashCode(), which is 119
        // plus the id's hash, or 119 when id is null.
        int hash = 7;
        hash = 17 * hash + (this.id != null ? this.id.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Returns the name alone, which may be null.
        return this.name;
    }

    @Override
    public int compareTo(USMSOrganization other) {
        // Subtraction yields the sign of the difference: level 1 against level 2 gives -1, so
        // shallower nodes sort first; with equal levels, sortOrder 100 against 105 gives -5.
        if (nodeLevel != other.nodeLevel) {//先按级别排序
            return nodeLevel - other.nodeLevel;
        } else {//然后按sortOrder排序
            // Ordering ignores id, so distinct organizations with the same level and sort order
            // compare as 0; a TreeSet, for example, would keep only one of them.
            return sortOrder - other.sortOrder;
        }
    }
}
