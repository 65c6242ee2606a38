/*
 * A serializable user record that holds identity, contact, organisation and sync fields, plus
 * three collections read by the access checks: direct permissions, roles, and permission-object
 * relations. hasRole and hasPermission scan those collections for a matching module and id pair.
 * hasPermissionObject and hasRoleObject first resolve the owned permission or role, then look up
 * its object list in permissionObjectSet and match on reference type and id; a missing or empty
 * list means no restriction. A loginName of "sys" makes all four checks return true once their
 * arguments are non-null. equals and hashCode use only id, while allFieldsEquals compares most
 * scalar fields plus part-time organisations and extra attributes.
 */
package com.mitavio.usm.model;

import com.mitavio.usm.common.RecordStatus;
import com.mitavio.usm.common.USMSOrganizationSet;
import com.mitavio.usm.common.USMSPermissionObjectRelationSet;
import com.mitavio.usm.common.USMSPermissionSet;
import com.mitavio.usm.common.USMSRoleSet;
import com.mitavio.usm.common.UserStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*
 * 用户实体类
 */
@SuppressWarnings("serial")
public class USMSUser implements Serializable,Cloneable {

	private static final long serialVersionUID = 4572185547267326323L;
	
	/**
	 * When loginName equals this value, hasRole, hasPermission, hasPermissionObject and
	 * hasRoleObject return true without looking at any collection, but only after their
	 * null-argument checks pass.
	 */
	public static final String SYS_USER_ID = "sys";
	public static final String GENDER_MALE = "male";
	public static final String GENDER_FEMALE = "female";
	/**
	 * These are the values the syncType comment names; nothing in this class compares syncType
	 * against them.
	 */
	public static final String SYNC_TYPE_SYNC = "sync";
	public static final String SYNC_TYPE_SELFMGMT = "selfMgmt";
	public static final String SYNC_TYPE_BOTH = "both";

	/**
	 * Each no-arg instance gets a fresh random UUID string as id, so two newly built users differ
	 * under equals unless setId later gives them the same id.
	 */
	public USMSUser() {
		id = UUID.randomUUID().toString();
	}
	/**
	 * The given id is stored as-is, including null; equals treats two null ids as equal, and
	 * hashCode then gives 115.
	 */
	public USMSUser(String uuid) {
		id = uuid;
	}

    /**
     * 用户ID
     */
	private String id;

    /**
     * 登陆名
     */
	private String loginName;

    /**
     * 用户名
     */
	private String name;

    /**
     * 用户名对应的拼音block
     */
    private String pinyinInitials;

    /**
     * 用户名对应的拼音
     */
    private String pinyin;

    /**
     * 用户密码
     */
	private String password;

    /**
     * 用户密码上次修改时间
     */
	private Date lastPwdModifyTime;

    /**
     * 描述
     */
	private String description;

    /**
     * 电子邮件
     */
	private String email;

    /**
     * 移动电话
     */
	private String mobile;
    /**
     * 办公电话
     */
    private String workPhone;

    /**
     * 创建日期
     */
	private Date createTime;

    /**
     * 最后修改时间
     */
	private Date lastModifyTime;
	/**
	 * 排序
	 */
	private int sortOrder = 0;
    /**
     * 排名
     */
    private float rank = 0;
    
    /**
     * 性别
     */
    private String gender;

    /**
     * 用户所属的组织机构
     */
	private USMSOrganization org;
	
	/**
	 * 兼职机构信息
	 */
	private USMSOrganizationSet partTimeOrgSet = new USMSOrganizationSet();

	/**
	 * 职务
	 */
	private String jobTitle;

    /**
     * 职位
     */
    private String jobPosition;

    /**
     * 出生日期
     */
	private Date birthday;

    /**
     * 民姓
     */
	private String nation;

    /**
     * 身份证号
     */
	private String identityCardNumber;

    /**
     * 员工编号
     */
	private String employeeNumber;

    /**
     * 传真
     */
	private String fax;
    /**
     * 同步方式，包括sync:同步添加，selfMgmt:自管理，both:两者都有
     */
    private String syncType;
	
	/**
	 * 状态
	 */
	private UserStatus status;
	/**
	 * 绑定的角色
	 */
	private USMSRoleSet roleSet = new USMSRoleSet();

    /**
     * 权限对象关系集合
     */
    private USMSPermissionObjectRelationSet permissionObjectSet = new USMSPermissionObjectRelationSet();

	/**
	 * 绑定的权限
	 */
	private USMSPermissionSet permissionSet = new USMSPermissionSet();

	/**
	 * 用户未知字段数据
	 */
	private Map<String,String> otherAttrKeyVaulePair;

    /**
     * 用户记录状态
     */
    private RecordStatus recordStatus;



    /*---------------- GETTER AND SETTER  ------------------*/
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

    /**
     * 获得创建时间
     * @return 创建时间
     */
	public Date getCreateTime() {
		return createTime;
	}

    /**
     * 设置创建时间
     * @param createTime 创建时间
     */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getDescription() {
		return description;
	}
    public String getFax() {
        return fax;
    }
    public void setFax(String fax) {
        this.fax = fax;
    }
    public void setDescription(String description) {
		this.description = description;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmployeeNumber() {
		return employeeNumber;
	}

	public void setEmployeeNumber(String employeeNumber) {
		this.employeeNumber = employeeNumber;
	}

    public String getIdentityCardNumber() {
		return identityCardNumber;
	}

	public void setIdentityCardNumber(String identityCardNumber) {
		this.identityCardNumber = identityCardNumber;
	}

	public String getJobPosition() {
		return jobPosition;
	}

	public void setJobPosition(String jobPosition) {
		this.jobPosition = jobPosition;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}
    /**
     * 返回最后密码修改时间,没有修改过返回null
     * @return 最后密码修改时间
     */
	public Date getLastPwdModifyTime() {
		return lastPwdModifyTime;
	}

    /**
     * 设置最后修改密码时间
     * @param lastPwdUpdateTime
     */
	public void setLastPwdModifyTime(Date lastPwdUpdateTime) {
		this.lastPwdModifyTime = lastPwdUpdateTime;
	}

    /**
     * 获得上次更新时间
     * @return 上次更新时间
     */
	public Date getLastModifyTime() {
		return lastModifyTime;
	}

    /**
     * 设置上次更新时间
     * @param lastModifyTime  上次更新时间
     */
	public void setLastModifyTime(Date lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

    /**
     * 获得登录名
     * @return 登录名
     */
	public String getLoginName() {
		return loginName;
	}

    /**
     * 设置登录名
     * @param loginName 登录名
     */
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getMobile() {
		return mobile;
	}

    /**
     * 设置手机号码
     * @param mobile 手机号码
     */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

    public String getName() {
		return name;
	}

    public void setName(String name) {
		this.name = name;
	}

    public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}


	public USMSOrganization getOrg() {
		return org;
	}

	/**
	 * 设置组织机构
	 * @param org 组织机构
	 */
	public void setOrg(USMSOrganization org) {
		this.org = org;
	}


	/**
	 * Returns the stored map itself, which stays null until set because the field has no
	 * initializer; otherAttrAllEquals treats null the same as an empty map.
	 */
	public Map<String, String> getOtherAttrKeyVaulePair() {
		return otherAttrKeyVaulePair;
	}

	public void setOtherAttrKeyVaulePair(Map<String, String> otherAttrKeyVaulePair) {
		this.otherAttrKeyVaulePair = otherAttrKeyVaulePair;
	}

	public String getPassword() {
		return password;
	}

    /**
     * 设置密码
     * @param password 密码
     */
	public void setPassword(String password) {
		this.password = password;
	}

    /**
     * 获得个性化权限集合
     * @return 个性化的权限Set
     */
	public USMSPermissionSet getPermissionSet() {
		return permissionSet;
	}

    /**
     * 设置个性化权限集合
     * @param permissionSet 个性化的权限Set
     */
	public void setPermissionSet(USMSPermissionSet permissionSet) {
		// A null set here makes hasPermission and getOwneredPermission throw NullPointerException
		// when they iterate it; the sys shortcut in hasPermission returns before that loop.
		this.permissionSet = permissionSet;
	}

    /**
     * 获得权限对象集合
     * @return 权限对象集合
     */
    public USMSPermissionObjectRelationSet getPermissionObjectSet() {
        return permissionObjectSet;
    }

    /**
     * 设置权限对象集合
     *
     * @param permissionObjectSet 权限对象集合
     */
    public void setPermissionObjectSet(USMSPermissionObjectRelationSet permissionObjectSet) {
        // hasPermissionObject and hasRoleObject read their object maps from this set, so replacing
        // it changes which permissions and roles are restricted to specific objects.
        this.permissionObjectSet = permissionObjectSet;
    }

    /**
     * 获得角色集合
     * @return 角色集合
     */
	public USMSRoleSet getRoleSet() {
		return roleSet;
	}

    /**
     * 设置角色集合
     * @param roleSet  角色集合
     */
	public void setRoleSet(USMSRoleSet roleSet) {
		// Every role check iterates this set, and hasPermission also walks each role's own
		// permission set, so roles added here widen the user's permissions as well.
		this.roleSet = roleSet;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String sex) {
		this.gender = sex;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	/**
	 * 用户排名
	 * @return
	 */
	public float getRank(){
		return this.rank;
	}

	public void setRank(float rank){
		this.rank = rank;
	}

	/**
	 * 当前用户名对应的拼音
	 * @return pinyin
	 */
	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	/**
	 * 当前用户拼音的block
	 * @return
	 */
	public String getPinyinInitials() {
		return pinyinInitials;
	}

	public void setPinyinInitials( String pinyinInitials ) {
		this.pinyinInitials = pinyinInitials;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	public UserStatus getStatus() {
		return status;
	}

	public void setStatus(UserStatus status) {
		this.status = status;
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

    /*--------------------------------------- CUSTOM METHOD -------------------------------------------*/

    /**
     * 判断是否拥有某个角色
     * @param moduleId 模块ID
     * @param rid role id
     * @return true: 拥有该角色
     */
    public boolean hasRole(String moduleId,String rid) {
        // A null role id or module id always gives false, even for the sys user, because this
        // check runs before the sys shortcut.
        if(null == rid || null == moduleId)
            return false;
        if(loginName != null && loginName.equals(SYS_USER_ID))
            return true;
        // Linear scan; a role matches only when both rid and moduleId are equal, so the same rid
        // under another module does not count. A role whose rid is null never matches, because
        // rid.equals(null) is false.
        for (USMSRole r : roleSet.getRoleList()) {
            if (rid.equals(r.getRid()) && moduleId.equals(r.getModuleId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same matching as hasRole but has no sys shortcut, so the sys user gets null unless
     * it really holds the role; hasRoleObject returns before calling this for sys.
     */
    public USMSRole getOwneredRole(String moduleId,String rid){
        if(null == rid || null == moduleId)
            return null;

        for (USMSRole r : roleSet.getRoleList()) {
            if (rid.equals(r.getRid()) && moduleId.equals(r.getModuleId())) {
                return r;
            }
        }
        return null;
    }

	/**
	 * 判断是否拥有某个权限
	 * @param moduleId 模块ID
	 * @param pid permission id
     * @return true: 拥有该权限
	 */
	public boolean hasPermission(String moduleId,String pid) {
		if(null == pid || null == moduleId)
			return false;

        if(loginName != null && loginName.equals(SYS_USER_ID))
            return true;

        // Directly granted permissions are searched first and then each role's permissions; the
        // first match returns true. For example, pid "edit" in module "m1" held only through a
        // role is found by the second loop.
        for (USMSPermission p : permissionSet.getPermissionList()) {
			if (pid.equals(p.getPid()) && moduleId.equals(p.getModuleId())) {
				return true;
			}
		}
		for (USMSRole r : roleSet.getRoleList()) {
			// Each role's permission set is dereferenced, so a role with a null permission set
			// makes this throw NullPointerException.
			for (USMSPermission p : r.getPermissionSet().getPermissionList()) {
				if (pid.equals(p.getPid()) && moduleId.equals(p.getModuleId())) {
					return true;
				}
			}
		}
		return false;
	}

    /**
     * Returns the actual permission object found, so it can serve as the key for the
     * permission-object map. When the same module and pid pair is both granted directly and held
     * through a role, the directly granted object is returned.
     */
    private USMSPermission getOwneredPermission(String moduleId,String pid){
        if(null == pid || null == moduleId)
            return null;


        for (USMSPermission p : permissionSet.getPermissionList()) {
            if (pid.equals(p.getPid()) && moduleId.equals(p.getModuleId())) {
                return p;
            }
        }
        for (USMSRole r : roleSet.getRoleList()) {
            for (USMSPermission p : r.getPermissionSet().getPermissionList()) {
                if (pid.equals(p.getPid()) && moduleId.equals(p.getModuleId())) {
                   return p;
                }
            }
        }
        return null;
    }



    /**
	 * 查检当前用户是否已经传入参数组合的对象权限
	 * 判断依据：
	 * 1.如果该权限在关系集合的"用户-权限"下没有找到任何相关的权限对象关系则系统默认该用户有所有的权限对象
	 * 2.如果找到一个或多个'用户-权限-权限对象'对应关系，则对比查看是否有对应的权限
	 *
	 * @param moduleId 模块ID
	 * @param permissionId 权限Id
	 * @param referenceType 引用类型
	 * @param referenceId 引用ID
	 */
	public boolean hasPermissionObject(String moduleId, String permissionId,
			String referenceType, String referenceId) {
        // All four arguments must be non-null, otherwise the result is false.
        if(null == permissionId || null == moduleId || referenceType == null || referenceId == null)
			return false;

        if(loginName != null && loginName.equals(SYS_USER_ID))
            return true;

        // The user must own the permission, directly or through a role; without it the answer is
        // false whatever the object relations say.
        USMSPermission p = getOwneredPermission(moduleId,permissionId);
        if(p==null)
            return false;

        Map<USMSPermission, List<USMSPermissionObject>> map = permissionObjectSet
                .getPermissionPObjectMap();//key=USMSPermission 权限
									// value=List<USMSPermissionObject>
								// 权限对应的权限对象
        List<USMSPermissionObject> l = map.get(p);

		// A non-empty list restricts the permission to the listed objects. For example, with a
		// list holding type "dept" and id "D1", asking for "dept"/"D1" gives true and "dept"/"D2"
		// gives false.
		if (l != null&& !l.isEmpty()) {

			for (USMSPermissionObject pobject : l) {
				if (referenceType.equals(pobject.getReferenceType())
						&& referenceId.equals(pobject.getReferenceId())) {
					return true;
				}
			}
			return false;
		}
		
		// No entry, or an empty list, for an owned permission means no object restriction, so any
		// reference type and id is allowed.
		return true;
	}

    /**
     * Mirrors hasPermissionObject for roles: same null rule and sys shortcut, but the role must be
     * held directly in roleSet, and the relations come from the role map.
     */
    public boolean hasRoleObject(String moduleId,String roleId,String referenceType,String referenceId){
    	if(null == roleId || null == moduleId || referenceType == null || referenceId == null)
    		return false;
        
    	if(loginName != null && loginName.equals(SYS_USER_ID))
    		return true;

        USMSRole r = getOwneredRole(moduleId,roleId);
        if(r==null)
            return false;

        Map<USMSRole,List<USMSPermissionObject>> map = permissionObjectSet.getRolePObjectMap();
        List<USMSPermissionObject> l = map.get(r);
        // A non-empty list limits the role to the listed reference type and id pairs; a missing or
        // empty list allows any object, as at the final return.
        if (l != null&& !l.isEmpty()) {
        	for (USMSPermissionObject pobject : l) {
				if (referenceType.equals(pobject.getReferenceType())
						&& referenceId.equals(pobject.getReferenceId())) {
					return true;
				}
			}
        	return false;
        
        }
        
        return true;
        
    }
    

    /*----------------------- JAVA BASIS -------------------------*/




	@Override
	public boolean equals(Object obj) {
		// Identity rests on id alone. The exact getClass comparison means an instance of a
		// subclass never equals a plain USMSUser, even when the ids match.
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final USMSUser other = (USMSUser) obj;
		if ((this.id == null) ? (other.id != null) : !this.id.equals(other.id)) {
			return false;
		}
		return true;
	}

    /**
     * 比较两个用户的所有字段是否相等
     * 
     * @param that 比较的用户
     * @return 所有字段都相等返回true,否则返回fale
     */
    public boolean allFieldsEquals(USMSUser that){
        // that must be non-null, because its getters are called directly. This method does not
        // compare password, pinyin, pinyinInitials, rank, createTime, lastModifyTime,
        // lastPwdModifyTime, recordStatus, roleSet, permissionSet or permissionObjectSet. status
        // is compared by reference with ==, and org through USMSOrganization.equals.
        return (this.getId() == null ? that.getId() == null : this.getId().equals(that.getId()))
                && (this.getBirthday() == null ? that.getBirthday() == null : this.getBirthday().equals(that.getBirthday()))
                && (this.getDescription() == null ? that.getDescription() == null : this.getDescription().equals(that.getDescription()))
                && (this.getEmail() == null ? that.getEmail() == null : this.getEmail().equals(that.getEmail()))
                && (this.getEmployeeNumber() == null ? that.getEmployeeNumber() == null : this.getEmployeeNumber().equals(that.getEmployeeNumber()))
                && (this.getFax() == null ? that.getFax() == null : this.getFax().equals(that.getFax()))
                && (this.getIdentityCardNumber() == null ? that.getIdentityCardNumber() == null : this.getIdentityCardNumber().equals(that.getIdentityCardNumber()))
                && (this.getJobPosition() == null ? that.getJobPosition() == null : this.getJobPosition().equals(that.getJobPosition()))
                && (this.getJobTitle() == null ? that.getJobTitle() == null : this.getJobTitle().equals(that.getJobTitle()))
                && (this.getLoginName() == null ? that.getLoginName() == null : this.getLoginName().equals(that.getLoginName()))
                && (this.getMobile() == null ? that.getMobile() == null : this.getMobile().equals(that.getMobile()))
                && (this.getName() == null ? that.getName() == null : this.getName().equals(that.getName()))
                && (this.getNation() == null ? that.getNation() == null : this.getNation().equals(that.getNation()))
                && (this.getOrg() == null ? that.getOrg() == null : this.getOrg().equals(that.getOrg()))
                && (this.getGender() == null ? that.getGender() == null : this.getGender().equals(that.getGender()))
                && this.getSortOrder() == that.getSortOrder()
                && (this.getSyncType() == null ? that.getSyncType() == null : this.getSyncType().equals(that.getSyncType()))
                && this.getStatus() == that.getStatus()
                && (this.getWorkPhone() == null ? that.getWorkPhone() == null : this.getWorkPhone().equals(that.getWorkPhone()))
                && partTimeOrgEquals(that)
                && otherAttrAllEquals(that);
    }

    /**
	 * 判断兼职机构对象是否相等
	 * @param that
	 * @return 相等返回true,其他返回false
	 */
	private boolean partTimeOrgEquals(USMSUser that){
		// Each org of this user is ticked off a copy of that user's part-time list. Any org left
		// over in the copy afterwards means that holds an org this user lacks.
		List<USMSOrganization> rest = new ArrayList<USMSOrganization>(that.getPartTimeOrgSet().getOrgList());
		for(USMSOrganization ptOrg : getPartTimeOrgSet().getOrgList()){
			// remove drops only one matching element, so repeats count and order does not. For
			// example, this [A, A] against that [A] fails on the second A, while [A, B] against
			// [B, A] passes.
			if(rest.remove(ptOrg)){
				continue;
			}
			return false;
		}

		if(rest.size() > 0)
			return false;
		return true;
	}

    /**
	 * 判断 otherAttrKeyVaulePair 的值是否相等
	 * @param that 比较的对象
	 * @return 相等返回true，否则false
	 */
	private boolean otherAttrAllEquals(USMSUser that) {
		// that user's map is copied so that ticking keys off never changes the other user's
		// attributes.
		Map<String,String> cloneMap = new HashMap<String,String>();
		if(that.getOtherAttrKeyVaulePair() != null)
			cloneMap.putAll(that.getOtherAttrKeyVaulePair());
		// A null map on this side skips the loop, so it compares equal to a null or empty map on
		// the other side.
		if(otherAttrKeyVaulePair != null)
		for(String key : otherAttrKeyVaulePair.keySet()){
			String thisValue = otherAttrKeyVaulePair.get(key);
			String thatValue = cloneMap.get(key);
			// get returns null both for a missing key and for a key mapped to null, so {k=null} on
			// this side equals an empty map on that side.
			if(thisValue == null){
				if(thatValue == null)
					cloneMap.remove(key);
				else
					return false;
				continue;
			}else{
				if(thisValue.equals(thatValue))
					cloneMap.remove(key);
				else
					return false;
			}

		}
		// Keys left over exist only in that user's map with values this map lacks, so the maps
		// differ.
		if(cloneMap.size() > 0)
			return false;
		else
			return true;
	}

	@Override
	public int hashCode() {
		// Only id feeds the hash. For example, a null id gives 23 * 5 + 0 = 115.
		int hash = 5;
		hash = 23 * hash + (this.id != null ? this.id.hashCode()
				: 0);

		return hash;
	}

	@Override
	public String toString() {
		// Returns only the name, which is null until setName is called.
		return name;
	}

	/**
	 * partTimeOrgEquals dereferences this set for both users, so setting it to null makes
	 * allFieldsEquals throw NullPointerException.
	 */
	public USMSOrganizationSet getPartTimeOrgSet() {
		return partTimeOrgSet;
	}
	public void setPartTimeOrgSet(USMSOrganizationSet partTimeOrgSet) {
		this.partTimeOrgSet = partTimeOrgSet;
	}

	public static enum PropertyType{
		ORG_INFO,OTHER_ATTR,ROLES_AND_PERMISSIONS
	}

}
