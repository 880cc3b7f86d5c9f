/*
 * Holds integer ids for animation resources as public static final ints, numbered consecutively
 * from 2130837504 to 2130837523 with no gaps. Eight fields are initialized in place and are
 * compile-time constants. The other twelve are blank finals set in the static block, so readers
 * load them at run time and cannot use them as switch labels.
 */
package app.ui.res;

/**
 * Animator resource ids
 */
public final class MotionResources {
	public static final int design_appbar_state_list_animator = 2130837504;
	/**
	 * Assigned 2130837505 below, the value right after design_appbar_state_list_animator's
	 * 2130837504.
	 */
	public static final int design_fab_hide_motion_spec;
	public static final int design_fab_show_motion_spec;
	public static final int linear_indeterminate_line1_head_interpolator;
	public static final int linear_indeterminate_line1_tail_interpolator;
	public static final int linear_indeterminate_line2_head_interpolator;
	public static final int linear_indeterminate_line2_tail_interpolator;
	public static final int mtrl_btn_state_list_anim = 2130837511;
	public static final int mtrl_btn_unelevated_state_list_anim = 2130837512;
	public static final int mtrl_card_state_list_anim = 2130837513;
	public static final int mtrl_chip_state_list_anim = 2130837514;
	public static final int mtrl_extended_fab_change_size_collapse_motion_spec;
	public static final int mtrl_extended_fab_change_size_expand_motion_spec;
	public static final int mtrl_extended_fab_hide_motion_spec;
	public static final int mtrl_extended_fab_show_motion_spec;
	public static final int mtrl_extended_fab_state_list_animator = 2130837519;
	public static final int mtrl_fab_hide_motion_spec = 2130837520;
	public static final int mtrl_fab_show_motion_spec = 2130837521;
	public static final int mtrl_fab_transformation_sheet_collapse_spec;
	public static final int mtrl_fab_transformation_sheet_expand_spec;

	static {
		// Fills every slot the declarations leave open. Here 2130837505 through 2130837510 cover
		// the two motion specs and four interpolators ahead of mtrl_btn_state_list_anim's
		// 2130837511.
		design_fab_hide_motion_spec = 2130837505;
		design_fab_show_motion_spec = 2130837506;
		linear_indeterminate_line1_head_interpolator = 2130837507;
		linear_indeterminate_line1_tail_interpolator = 2130837508;
		linear_indeterminate_line2_head_interpolator = 2130837509;
		linear_indeterminate_line2_tail_interpolator = 2130837510;
		mtrl_extended_fab_change_size_collapse_motion_spec = 2130837515;
		mtrl_extended_fab_change_size_expand_motion_spec = 2130837516;
		mtrl_extended_fab_hide_motion_spec = 2130837517;
		mtrl_extended_fab_show_motion_spec = 2130837518;
		mtrl_fab_transformation_sheet_collapse_spec = 2130837522;
		mtrl_fab_transformation_sheet_expand_spec = 2130837523;
	}
}
