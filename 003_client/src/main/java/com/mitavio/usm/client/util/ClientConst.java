/*
 * Holds client-wide constants: page sizes for the paged management, report and export screens, and
 * size limits for photos. The page sizes are public static but not final, so any code can change
 * them while the program runs. The photo limits are final, and the minimum of 384 by 512 pixels
 * matches the 0.75 width-to-height ratio.
 */
package com.mitavio.usm.client.util;

/**
 * Client端通用常量
 */
public class ClientConst {
    // 机构管理父组织机构数
    public static int PAGE_SIZE_ORG_MGMT = 100;

    // 学生管理每页显示人数
    public static int PAGE_SIZE_STU_MGMT = 1000;
    // 学生批量导出每页数量
    public static int PAGE_SIZE_STU_EXPORT = 30;

	// 报考信息报表每页数量
	public static int PAGE_SIZE_STU_REPORT = 100;

	// 就励补考报表每页数量
	public static int PAGE_SIZE_JL_REPORT = 15;

	// 乡镇管理每页显示个数
	public static int PAGE_SIZE_TOWN_SHIP_MGMT = 100;

	// 字典控制每页显示个数
	public static int PAGE_SIZE_BASIC_CODE_MGMT = 100;

	// 科目参加考试学生管理每页显示个数
	public static int PAGE_SIZE_PATICIPATE_EXAM_STU_MGMT = 500;

	// 高级查询选择学生每页显示个数
	public static int PAGE_SIZE_PLAN_ADVANCE_SEARCH = 500;

	// 系统日志每页显示条数

	public static int PAGE_SIZE_SYSTEM_LOG_MGMT = 100;
	//  成绩录入每页显示条数
	public static int PAGE_SIZE_SCORE_INPUT = 100;
	// 照片 最小高度
	public static final int MIN_PHOTO_HEIGHT = 512;
	// 照片 最小宽度
	public static final int MIN_PHOTO_WIDTH  = 384;
	// 摄像头截图的最小高度
	public static final int MIN_CAPTURE_HEIGHT = 400;
	// 照片宽高比
	public static final double PHOTO_W_H_RATIO = 0.75;
	/**
	 * Final, unlike the per-screen page sizes above.
	 */
	public static final int DEFAULT_PAGE_SIZE = 100;

	
	
}
