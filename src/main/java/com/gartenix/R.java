package com.gartenix;

public final class R {
    public static final class anim {
        public static final int rotate_down = 2130968590;
        public static final int rotate_up = 2130968591;
    }

    public static final class attr {
        public static final int effects = 2130771973;
        public static final int spacing_type = 2130771971;
        public static final int isAllVisible = 2130771991;
        public static final int fade_type = 2130771972;
        public static final int effects_interpolator = 2130771987;
        public static final int actions_layout = 2130771977;
        public static final int content_layout = 2130771978;
        public static final int visibleItems = 2130771990;
        public static final int shadow_drawable = 2130771979;
        public static final int abstractWheelViewStyle = 2130772001;
        public static final int toolViewId = 2130771989;
        public static final int effect_actions = 2130771985;
        public static final int swiping_type = 2130771974;
        public static final int itemsDimmedAlpha = 2130771997;
        public static final int itemsPadding = 2130771993;
        public static final int actions_spacing = 2130771976;
        public static final int fade_max_value = 2130771981;
        public static final int swiping_enabled = 2130771984;
        public static final int selectionDividerForAbstractWheelView = 2130771996;
        public static final int spacing = 2130771975;
        public static final int effect_content = 2130771986;
        public static final int shadow_width = 2130771980;
        public static final int swiping_edge_width = 2130771983;
        public static final int itemOffsetPercent = 2130771992;
        public static final int selectionDividerHeightForAbstractWheelView = 2130771999;
        public static final int selectionDividerDimmedAlpha = 2130771994;
        public static final int fling_duration = 2130771982;
        public static final int selectionDividerActiveAlpha = 2130771995;
        public static final int selectionDividerWidth = 2130772000;
        public static final int isCyclic = 2130771998;
        public static final int actionViewId = 2130771988;
    }

    public static final class drawable {
        public static final int icon_success = 2130837890;
        public static final int icon_loading_anim = 2130837845;
        public static final int bg_loading_dialog = 2130837537;
        public static final int loading_1 = 2130837938;
        public static final int loading_10 = 2130837939;
        public static final int loading_11 = 2130837940;
        public static final int loading_12 = 2130837941;
        public static final int loading_2 = 2130837942;
        public static final int loading_3 = 2130837943;
        public static final int loading_4 = 2130837944;
        public static final int loading_5 = 2130837945;
        public static final int loading_6 = 2130837946;
        public static final int loading_7 = 2130837947;
        public static final int loading_8 = 2130837948;
        public static final int loading_9 = 2130837949;
        public static final int icon_warnning = 2130837899;
        public static final int ic_pulldown_arrow = 2130837774;
    }

    public static final class id {
        public static final int full = 2131492883;
        public static final int scroll_opening = 2131492881;
        public static final int both = 2131492872;
        public static final int fling = 2131492876;
        public static final int expandable = 2131492865;
        public static final int all = 2131492875;
        public static final int edge = 2131492882;
        public static final int actions = 2131492871;
        public static final int fling_closing = 2131492877;
        public static final int close_btn = 2131493489;
        public static final int show_text = 2131493488;
        public static final int item_section_layout = 2131492866;
        public static final int none = 2131492874;
        public static final int expandable_toggle_button = 2131492864;
        public static final int text = 2131493370;
        public static final int scroll_closing = 2131492880;
        public static final int tool_view = 2131492868;
        public static final int right_offset = 2131492870;
        public static final int actions_width = 2131492869;
        public static final int pull_note = 2131493554;
        public static final int refresh_time = 2131493555;
        public static final int action_view = 2131492867;
        public static final int scroll = 2131492879;
        public static final int show_img = 2131493487;
        public static final int fling_opening = 2131492878;
        public static final int content = 2131492873;
    }

    public static final class integer {
        public static final int default_actionscontentview_fade_max_value = 2131427328;
        public static final int default_actionscontentview_fling_duration = 2131427329;
    }

    public static final class dimen {
        public static final int default_actionscontentview_actions_spacing = 2131165224;
        public static final int default_actionscontentview_spacing = 2131165223;
        public static final int default_actionscontentview_swiping_edge_width = 2131165225;
    }

    public static final class layout {
        public static final int layout_loading_toast = 2130903169;
        public static final int wheel_text_centered = 2130903199;
        public static final int wheel_text_centered_dark_back = 2130903200;
        public static final int wheel_text_item = 2130903201;
        public static final int pull_refresh_tool_layout = 2130903192;
        public static final int pull_refresh_refresh_layout = 2130903191;
    }

    public static final class string {
        public static final int note_pull_refresh = 2131230755;
        public static final int note_pull_loading = 2131230756;
        public static final int app_name = 2131230753;
        public static final int note_pull_down = 2131230754;
        public static final int note_update_at = 2131230757;
        public static final int note_not_update = 2131230758;
    }

    public static final class style {
        public static final int CustomDialog = 2131361801;
        public static final int AppBaseTheme = 2131361799;
        public static final int AppTheme = 2131361800;
    }

    public static final class styleable {
        public static final int AbstractWheelView_visibleItems = 0;
        public static final int AbstractWheelView_isAllVisible = 1;
        public static final int AbstractWheelView_itemOffsetPercent = 2;
        public static final int AbstractWheelView_itemsPadding = 3;
        public static final int AbstractWheelView_selectionDividerDimmedAlpha = 4;
        public static final int AbstractWheelView_selectionDividerActiveAlpha = 5;
        public static final int AbstractWheelView_selectionDividerForAbstractWheelView = 6;
        public static final int AbstractWheelView_itemsDimmedAlpha = 7;
        public static final int AbstractWheelView_isCyclic = 8;
        public static final int[] AbstractWheelView = {2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998};
        public static final int ActionsContentView_spacing_type = 0;
        public static final int ActionsContentView_fade_type = 1;
        public static final int ActionsContentView_effects = 2;
        public static final int ActionsContentView_swiping_type = 3;
        public static final int ActionsContentView_spacing = 4;
        public static final int ActionsContentView_actions_spacing = 5;
        public static final int ActionsContentView_actions_layout = 6;
        public static final int ActionsContentView_content_layout = 7;
        public static final int ActionsContentView_shadow_drawable = 8;
        public static final int ActionsContentView_shadow_width = 9;
        public static final int ActionsContentView_fade_max_value = 10;
        public static final int ActionsContentView_fling_duration = 11;
        public static final int ActionsContentView_swiping_edge_width = 12;
        public static final int ActionsContentView_swiping_enabled = 13;
        public static final int ActionsContentView_effect_actions = 14;
        public static final int ActionsContentView_effect_content = 15;
        public static final int ActionsContentView_effects_interpolator = 16;
        public static final int[] ActionsContentView = {2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987};
        public static final int WheelHorizontalView_selectionDividerWidth = 0;
        public static final int[] WheelHorizontalView = {2130772000};
        public static final int WheelVerticalView_selectionDividerHeightForAbstractWheelView = 0;
        public static final int[] WheelVerticalView = {2130771999};
        public static final int[] pullrefresh = {2130771988, 2130771989};
        public static final int pullrefresh_actionViewId = 0;
        public static final int pullrefresh_toolViewId = 1;
    }
}
