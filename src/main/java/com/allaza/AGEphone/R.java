package com.allaza.AGEphone;

public final class R {

    public static final class attr {
        public static final int textSize = 0x7f010013;
        public static final int textSize_unused = 0x7f010014;
        public static final int minimumTextSize = 0x7f010015;
        public static final int maximumTextSize = 0x7f010016;
        public static final int fitInsideView = 0x7f010017;
        public static final int equalTextSizeGroupName = 0x7f010018;
        public static final int paddingFactor = 0x7f010019;
        public static final int paddingLeftFactor = 0x7f01001a;
        public static final int paddingRightFactor = 0x7f01001b;
        public static final int paddingTopFactor = 0x7f01001c;
        public static final int paddingBottomFactor = 0x7f01001d;
        public static final int settings_key = 0x7f01001e;
        /**
         * The background color
         */
        public static final int backgroundColor = 0x7f01000e;
        /**
         * The text color
         */
        public static final int primaryTextColor = 0x7f01000f;
        /**
         * An alternate text color
         */
        public static final int secondaryTextColor = 0x7f010010;
        public static final int keywords = 0x7f010011;
        /**
         * The refresh rate
         */
        public static final int refreshInterval = 0x7f010012;
        public static final int texture = 0x7f010000;
        public static final int selected_texture = 0x7f010001;
        /**
         * The explanation heading
         */
        public static final int explanation_heading = 0x7f010002;
        /**
         * The text of the explanation dialog
         */
        public static final int explanation_text = 0x7f010003;
        /**
         * The header text of the confirmation dialog
         */
        public static final int confirmation_heading = 0x7f010004;
        /**
         * The text of the confirmation dialog
         */
        public static final int confirmation_text = 0x7f010005;
        /**
         * The text for the accept button
         */
        public static final int confirmation_acceptButtonText = 0x7f010006;
        /**
         * The text for the decline button
         */
        public static final int confirmation_cancelButtonText = 0x7f010007;
        public static final int icon = 0x7f010008;
        public static final int text = 0x7f010009;
        /**
         * The slider texture
         */
        public static final int sliderTexture = 0x7f01000b;
        /**
         * The slider stretch texture
         */
        public static final int sliderStretchingAreaTexture = 0x7f01000c;
        /**
         * The slider target texture
         */
        public static final int targetTexture = 0x7f01000d;
        public static final int isSlidingFromLeft = 0x7f01000a;

    }

    public static final class drawable {
        public static final int icon = 0x7f02003e;
        public static final int error_notification = 0x7f020038;
        public static final int missed_call_notification = 0x7f0200b0;
        public static final int tab_icon_contacts = 0x7f0200cd;
        public static final int tab_icon_dialpad = 0x7f0200ce;
        public static final int tab_icon_history = 0x7f0200cf;
        public static final int tab_icon_settings = 0x7f0200d0;
        public static final int tab_button_colors = 0x7f0200c4;
        public static final int tab_button_background = 0x7f0200c1;
        public static final int tab_button_background_default = 0x7f0200c2;
        public static final int tab_button_background_selected = 0x7f0200c3;
        public static final int tab_button_icon_contacts_default = 0x7f0200c5;
        public static final int tab_button_icon_contacts_selected = 0x7f0200c6;
        public static final int tab_button_icon_dialpad_default = 0x7f0200c7;
        public static final int tab_button_icon_dialpad_selected = 0x7f0200c8;
        public static final int tab_button_icon_history_default = 0x7f0200c9;
        public static final int tab_button_icon_history_selected = 0x7f0200ca;
        public static final int tab_button_icon_settings_default = 0x7f0200cb;
        public static final int tab_button_icon_settings_selected = 0x7f0200cc;
        public static final int shade_from_bottom = 0x7f0200b2;
        public static final int shade_from_top = 0x7f0200b3;
        public static final int ic_jog_dial_answer = 0x7f02003c;
        public static final int ic_jog_dial_decline = 0x7f02003d;
        public static final int black_button = 0x7f02000b;
        public static final int blue_button = 0x7f02000c;
        public static final int contactadd_btn = 0x7f020011;
        public static final int contacts_friend_button = 0x7f020012;
        public static final int contacts_friend_button_default = 0x7f020013;
        public static final int contacts_friend_button_pressed = 0x7f020014;
        public static final int contacts_friend_picture_add = 0x7f020015;
        public static final int contacts_friend_picture_empty = 0x7f020016;
        public static final int default_button = 0x7f020017;
        public static final int default_spinner = 0x7f020018;
        public static final int background = 0x7f020007;
        public static final int agephone_navbar = 0x7f020004;
        public static final int progress = 0x7f0200b1;
        public static final int background_settings_divider = 0x7f020008;
        public static final int spinner_background_very_small = 0x7f0200b9;
        public static final int spinner_background_very_small_disabled = 0x7f0200ba;
        public static final int spinner_background_very_small_selected = 0x7f0200bb;
        public static final int disabled_button = 0x7f020037;
        public static final int header_background_small = 0x7f020039;
        public static final int background_subviews = 0x7f020009;
        public static final int button_background_small = 0x7f02000d;
        public static final int button_background_very_small = 0x7f02000e;
        public static final int button_background_very_small_disabled = 0x7f02000f;
        public static final int button_background_very_small_selected = 0x7f020010;
        public static final int background_topanimator = 0x7f02000a;
        public static final int image_background_screenlock = 0x7f0200a6;
        public static final int jog_tab_accept = 0x7f0200a8;
        public static final int jog_tab_decline = 0x7f0200a9;
        public static final int jog_tab_left_confirm_green = 0x7f0200aa;
        public static final int jog_tab_stretch_green = 0x7f0200ab;
        public static final int jog_tab_stretch_red = 0x7f0200ac;
        public static final int jog_tab_target_green = 0x7f0200ad;
        public static final int jog_tab_target_red = 0x7f0200ae;
        public static final int jog_tab_unlock = 0x7f0200af;
        public static final int image_loading_screen_background = 0x7f0200a7;
        public static final int account_state_list = 0x7f020000;
        public static final int account_state_registered = 0x7f020002;
        public static final int account_state_not_registered = 0x7f020001;
        public static final int account_state_registering = 0x7f020003;
        public static final int arrows_small = 0x7f020005;
        public static final int history_icon_incoming = 0x7f02003a;
        public static final int history_icon_outgoing = 0x7f02003b;
        public static final int back = 0x7f020006;
        public static final int icon_conversation_list = 0x7f02008b;
        public static final int dial_button_0 = 0x7f020019;
        public static final int dial_button_1 = 0x7f02001b;
        public static final int dial_button_2 = 0x7f02001d;
        public static final int dial_button_3 = 0x7f02001f;
        public static final int dial_button_4 = 0x7f020021;
        public static final int dial_button_5 = 0x7f020023;
        public static final int dial_button_6 = 0x7f020025;
        public static final int dial_button_7 = 0x7f020027;
        public static final int dial_button_8 = 0x7f020029;
        public static final int dial_button_9 = 0x7f02002b;
        public static final int dial_button_asterisk = 0x7f02002d;
        public static final int dial_button_hashmark = 0x7f020033;
        public static final int dial_button_hangup = 0x7f020031;
        public static final int dial_button_hangup_pressed = 0x7f020032;
        public static final int dial_button_0_pressed = 0x7f02001a;
        public static final int dial_button_1_pressed = 0x7f02001c;
        public static final int dial_button_2_pressed = 0x7f02001e;
        public static final int dial_button_3_pressed = 0x7f020020;
        public static final int dial_button_4_pressed = 0x7f020022;
        public static final int dial_button_5_pressed = 0x7f020024;
        public static final int dial_button_6_pressed = 0x7f020026;
        public static final int dial_button_7_pressed = 0x7f020028;
        public static final int dial_button_8_pressed = 0x7f02002a;
        public static final int dial_button_9_pressed = 0x7f02002c;
        public static final int dial_button_asterisk_pressed = 0x7f02002e;
        public static final int dial_button_hashmark_pressed = 0x7f020034;
        public static final int dial_button_connect = 0x7f02002f;
        public static final int dial_button_connect_pressed = 0x7f020030;
        public static final int dial_button_hold = 0x7f020035;
        public static final int dial_button_hold_pressed = 0x7f020036;
        public static final int icon_call_hangup = 0x7f02007e;
        public static final int icon_call_hold = 0x7f02007f;
        public static final int icon_call_state_disconnected = 0x7f020081;
        public static final int icon_call_state_established = 0x7f020082;
        public static final int icon_call_state_hold = 0x7f020083;
        public static final int icon_call_state_ringing = 0x7f020084;
        public static final int icon_call_unhold = 0x7f020085;
        public static final int icon_service_state_default = 0x7f02009f;
        public static final int icon_service_state_in_call = 0x7f0200a0;
        public static final int icon_service_state_not_registered = 0x7f0200a1;
        public static final int icon_service_state_registered = 0x7f0200a2;
        public static final int icon_service_state_ringing = 0x7f0200a3;
        public static final int symbol_mic_max_volume = 0x7f0200bd;
        public static final int symbol_mic_min_volume = 0x7f0200be;
        public static final int symbol_speaker_max_volume = 0x7f0200bf;
        public static final int symbol_speaker_min_volume = 0x7f0200c0;
        public static final int icon_transfer = 0x7f0200a5;
        public static final int icon_callstate_dialing = 0x7f020086;
        public static final int icon_callstate_hold = 0x7f020087;
        public static final int icon_callstate_idle = 0x7f020088;
        public static final int icon_callstate_ringing = 0x7f020089;
        public static final int icon_callstate_talking = 0x7f02008a;
        public static final int icon_service_state = 0x7f02009e;
        public static final int icon_call_state = 0x7f020080;
        public static final int icon_ringing = 0x7f02009a;
        public static final int icon_ringing_1 = 0x7f02009b;
        public static final int icon_ringing_2 = 0x7f02009c;
        public static final int icon_ringing_3 = 0x7f02009d;
        public static final int icon_pickup = 0x7f020091;
        public static final int icon_pickup_1 = 0x7f020092;
        public static final int icon_pickup_2 = 0x7f020093;
        public static final int icon_pickup_3 = 0x7f020094;
        public static final int icon_pickup_4 = 0x7f020095;
        public static final int icon_pickup_5 = 0x7f020096;
        public static final int icon_pickup_6 = 0x7f020097;
        public static final int icon_pickup_7 = 0x7f020098;
        public static final int icon_pickup_8 = 0x7f020099;
        public static final int icon_hold = 0x7f02008d;
        public static final int icon_hold_1 = 0x7f02008e;
        public static final int icon_hold_2 = 0x7f02008f;
        public static final int icon_hold_3 = 0x7f020090;
        public static final int icon_hangup = 0x7f02008c;
        public static final int icon_talking = 0x7f0200a4;
        public static final int icon_animation_call_idle = 0x7f02005d;
        public static final int icon_animation_call_pickup_00 = 0x7f020068;
        public static final int icon_animation_call_pickup_01 = 0x7f020069;
        public static final int icon_animation_call_pickup_02 = 0x7f02006a;
        public static final int icon_animation_call_pickup_03 = 0x7f02006b;
        public static final int icon_animation_call_pickup_04 = 0x7f02006c;
        public static final int icon_animation_call_pickup_05 = 0x7f02006d;
        public static final int icon_animation_call_pickup_06 = 0x7f02006e;
        public static final int icon_animation_call_pickup_07 = 0x7f02006f;
        public static final int icon_animation_call_idle_to_disconnected_00 = 0x7f02005f;
        public static final int icon_animation_call_idle_to_disconnected_01 = 0x7f020060;
        public static final int icon_animation_call_idle_to_disconnected_02 = 0x7f020061;
        public static final int icon_animation_call_idle_to_disconnected_03 = 0x7f020062;
        public static final int icon_animation_call_idle_to_disconnected_04 = 0x7f020063;
        public static final int icon_animation_call_idle_to_disconnected_05 = 0x7f020064;
        public static final int icon_animation_call_idle_to_disconnected_06 = 0x7f020065;
        public static final int icon_animation_call_idle_to_disconnected_07 = 0x7f020066;
        public static final int icon_animation_call_idle_to_talking = 0x7f020067;
        public static final int icon_animation_call_talking_to_disconnected = 0x7f020071;
        public static final int icon_animation_call_talking_to_hold = 0x7f020072;
        public static final int icon_animation_call_talking_to_hold_00 = 0x7f020073;
        public static final int icon_animation_call_talking_to_hold_01 = 0x7f020074;
        public static final int icon_animation_call_talking_to_hold_02 = 0x7f020075;
        public static final int icon_animation_call_talking_to_hold_03 = 0x7f020076;
        public static final int icon_animation_call_talking_to_hold_04 = 0x7f020077;
        public static final int icon_animation_call_talking_to_hold_05 = 0x7f020078;
        public static final int icon_animation_call_talking_to_hold_06 = 0x7f020079;
        public static final int icon_animation_call_talking_to_hold_07 = 0x7f02007a;
        public static final int icon_animation_call_talking_to_hold_08 = 0x7f02007b;
        public static final int icon_animation_call_talking_to_hold_09 = 0x7f02007c;
        public static final int icon_animation_call_talking_to_hold_10 = 0x7f02007d;
        public static final int icon_animation_call_hold_to_disconnected_00 = 0x7f020054;
        public static final int icon_animation_call_hold_to_disconnected_01 = 0x7f020055;
        public static final int icon_animation_call_hold_to_disconnected_02 = 0x7f020056;
        public static final int icon_animation_call_hold_to_disconnected_03 = 0x7f020057;
        public static final int icon_animation_call_hold_to_disconnected_04 = 0x7f020058;
        public static final int icon_animation_call_hold_to_disconnected_05 = 0x7f020059;
        public static final int icon_animation_call_hold_to_disconnected_06 = 0x7f02005a;
        public static final int icon_animation_call_hold_to_disconnected_07 = 0x7f02005b;
        public static final int icon_animation_call_hold_00 = 0x7f020048;
        public static final int icon_animation_call_hold_01 = 0x7f020049;
        public static final int icon_animation_call_hold_02 = 0x7f02004a;
        public static final int icon_animation_call_hold_03 = 0x7f02004b;
        public static final int icon_animation_call_hold_04 = 0x7f02004c;
        public static final int icon_animation_call_hold_05 = 0x7f02004d;
        public static final int icon_animation_call_hold_06 = 0x7f02004e;
        public static final int icon_animation_call_hold_07 = 0x7f02004f;
        public static final int icon_animation_call_hold_08 = 0x7f020050;
        public static final int icon_animation_call_hold_09 = 0x7f020051;
        public static final int icon_animation_call_hold_10 = 0x7f020052;
        public static final int icon_animation_call_hangup_00 = 0x7f02003f;
        public static final int icon_animation_call_hangup_01 = 0x7f020040;
        public static final int icon_animation_call_hangup_02 = 0x7f020041;
        public static final int icon_animation_call_hangup_03 = 0x7f020042;
        public static final int icon_animation_call_hangup_04 = 0x7f020043;
        public static final int icon_animation_call_hangup_05 = 0x7f020044;
        public static final int icon_animation_call_hangup_06 = 0x7f020045;
        public static final int icon_animation_call_hangup_07 = 0x7f020046;
        public static final int icon_animation_call_talking = 0x7f020070;
        public static final int icon_animation_call_hold = 0x7f020047;
        public static final int icon_animation_call_hold_to_talking = 0x7f02005c;
        public static final int icon_animation_call_idle_to_disconnected = 0x7f02005e;
        public static final int icon_animation_call_hold_to_disconnected = 0x7f020053;
        public static final int sip_service_state_icon_overall_call_state_ringing = 0x7f0200b4;
        public static final int sip_service_state_icon_overall_call_state_talking = 0x7f0200b5;
        public static final int sip_service_state_icon_ready_state_trying = 0x7f0200b8;
        public static final int sip_service_state_icon_ready_state_ready = 0x7f0200b7;
        public static final int sip_service_state_icon_ready_state_not_ready = 0x7f0200b6;
        public static final int spinner_black_48 = 0x7f0200bc;
    }

    public static final class id {
        public static final int ShowAgainCheckBox = 0x7f080000;
        public static final int AGEphoneArea = 0x7f080001;
        public static final int StandardPhoneArea = 0x7f080002;
        public static final int TransferGroup = 0x7f080003;
        public static final int TransferGroupHeading = 0x7f080004;
        public static final int TransferGroupChoices = 0x7f080005;
        public static final int HoldGroup = 0x7f080006;
        public static final int UnholdGroup = 0x7f080007;
        public static final int HangupGroup = 0x7f080008;
        public static final int dialog_quit_activity_text = 0x7f080009;
        // FirstStart Views
        public static final int FirstStartView = 0x7f08000a;
        public static final int ProfileChooserGroup = 0x7f08000b;
        public static final int ProfileChooserTypeAnimator = 0x7f08000c;
        public static final int InitialProfileChooserGroup = 0x7f08000d;
        public static final int ProfileChooser = 0x7f08000e;
        public static final int ProfilesGroup = 0x7f08000f;
        public static final int FirstStartSettingsProceed = 0x7f080010;
        public static final int FirstStartSettingsAccountDomain = 0x7f080012;
        public static final int FirstStartSettingsAccountUserId = 0x7f080013;
        public static final int FirstStartSettingsAccountAuthenticationId = 0x7f080014;
        public static final int FirstStartSettingsAccountPassword = 0x7f080015;
        public static final int FirstStartSettingsAccountProxy = 0x7f080016;
        public static final int DefaultProfileFirstStartView = 0x7f080011;
        // Incoming Call
        public static final int IncomingCallScreen = 0x7f080017;
        public static final int CallStateText = 0x7f080018;
        public static final int ContactPicture = 0x7f080019;
        public static final int ContactName = 0x7f08001a;
        // Loading Screen
        public static final int LoadingScreen = 0x7f08001e;
        public static final int loading_screen_version_name = 0x7f08001f;
        // Tab host
        public static final int tabhost = 0x7f080021;
        public static final int ViewDialpad = 0x7f080022;
        public static final int ViewContacts = 0x7f080023;
        public static final int ViewHistoryHost = 0x7f080024;
        public static final int ViewSettings = 0x7f080025;
        public static final int ButtonDialpad = 0x7f080026;
        public static final int ButtonContacts = 0x7f080027;
        public static final int ButtonHistory = 0x7f080028;
        public static final int ButtonSettings = 0x7f080029;
        public static final int TabHostButtonIcon = 0x7f080107;
        public static final int TabHostButtonText = 0x7f080108;
        // Contacts View
        public static final int TableLayout01 = 0x7f080030;
        public static final int ContactsViewFriendButton01 = 0x7f080031;
        public static final int ContactsViewFriendButton02 = 0x7f080032;
        public static final int ContactsViewFriendButton03 = 0x7f080033;
        public static final int ContactsViewFriendButton04 = 0x7f080034;
        public static final int ContactsViewFriendButton05 = 0x7f080035;
        public static final int ContactsViewFriendButton06 = 0x7f080036;
        public static final int ContactsViewFriendButton07 = 0x7f080037;
        public static final int ContactsViewFriendButton08 = 0x7f080038;
        public static final int ContactsViewFriendButton09 = 0x7f080039;
        public static final int ContactsViewAddressBookButton = 0x7f08003a;
        public static final int Button = 0x7f08003b;
        public static final int Picture = 0x7f08003c;
        public static final int Text = 0x7f08003d;
        // Conversation list
        public static final int ConversationItemTopBar = 0x7f08003e;
        public static final int ConversationItemTopBarText = 0x7f08003f;
        public static final int ConversationItemCenterBar = 0x7f080040;
        public static final int ConversationItemStatus = 0x7f080041;
        public static final int ConversationItemMemberList = 0x7f080042;
        public static final int ConversationItemBottomBar = 0x7f080043;
        public static final int ConversationItemContextMenuButton = 0x7f080044;
        public static final int Name = 0x7f080045;
        public static final int StatusText2 = 0x7f080046;
        public static final int StatusText = 0x7f080047;
        public static final int ConversationViewShowButton = 0x7f080048;
        public static final int ConversationView = 0x7f08005b;
        public static final int ConversationList = 0x7f08005c;
        public static final int ConversationViewCloseButton = 0x7f08005d;
        // Dialpad View
        public static final int DialTextView = 0x7f080049;
        public static final int DialTextDeleteButton = 0x7f08004a;
        public static final int DialButton1 = 0x7f08004b;
        public static final int DialButton2 = 0x7f08004c;
        public static final int DialButton3 = 0x7f08004d;
        public static final int DialButton4 = 0x7f08004e;
        public static final int DialButton5 = 0x7f08004f;
        public static final int DialButton6 = 0x7f080050;
        public static final int DialButton7 = 0x7f080051;
        public static final int DialButton8 = 0x7f080052;
        public static final int DialButton9 = 0x7f080053;
        public static final int DialButtonAsterisk = 0x7f080054;
        public static final int DialButton0 = 0x7f080055;
        public static final int DialButtonHashmark = 0x7f080056;
        public static final int DialButtonCall = 0x7f080057;
        public static final int DialButtonHoldGroup = 0x7f080058;
        public static final int DialButtonHold = 0x7f080059;
        public static final int DialButtonHangUp = 0x7f08005a;
        // Explanation Bar and Header
        public static final int ExplanationBarTextView = 0x7f08005f;
        public static final int ExplanationBarButton = 0x7f080060;
        public static final int HeaderBackButton = 0x7f080061;
        public static final int HeaderText = 0x7f080062;
        // CallHistoryView
        public static final int CallHistoryView = 0x7f080063;
        public static final int CallHistoryViewHeader = 0x7f080064;
        public static final int CallHistoryViewList = 0x7f080065;
        public static final int HistoryItemDirection = 0x7f080067;
        public static final int HistoryItemName = 0x7f080068;
        public static final int HistoryItemDate = 0x7f080069;
        public static final int HistoryItemDuration = 0x7f08006a;
        // ReachabilityLogView
        public static final int ReachabilityLogView = 0x7f08006b;
        public static final int ReachabilityLogViewHeader = 0x7f08006c;
        public static final int ReachabilityLogViewList = 0x7f08006d;
        public static final int ReachabilityLogItemType = 0x7f08006e;
        public static final int ReachabilityLogItemMessage = 0x7f08006f;
        public static final int ReachabilityLogItemDate = 0x7f080070;
        // PlayRingtoneDedicated, PlayRingtoneExternal, PlayRingtoneInternal
        public static final int SettingsDetailsViewPlayRingtoneDedicatedButton = 0x7f0800e9;
        public static final int SettingsDetailsViewRingtoneDedicated = 0x7f0800e8;
        public static final int SettingsDetailsViewPlayRingtoneExternalButton = 0x7f0800e7;
        public static final int SettingsDetailsViewRingtoneExternal = 0x7f0800e6;
        public static final int SettingsDetailsViewPlayRingtoneInternalButton = 0x7f0800e5;
        public static final int SettingsDetailsViewRingtoneInternal = 0x7f0800e4;
        // QuickSettings
        public static final int QuickSettingsView = 0x7f0800d5;
        public static final int QuickSettingsViewHeader = 0x7f0800d6;
        public static final int QuickSettingsAccountDomain = 0x7f0800d7;
        public static final int QuickSettingsAccountProxy = 0x7f0800d8;
        public static final int QuickSettingsAccountUserId = 0x7f0800d9;
        public static final int QuickSettingsAccountAuthenticationId = 0x7f0800da;
        public static final int QuickSettingsAccountPassword = 0x7f0800db;
        public static final int QuickSettingsAutostartServiceOnBoot = 0x7f0800dc;
        public static final int QuickSettingsPowerManagement = 0x7f0800dd;
        // Settings
        public static final int SettingsBaseView = 0x7f08002a;
        public static final int SettingsAccountViewButtonAccount = 0x7f080072;
        public static final int MultipleProfileGroup = 0x7f0800b1;
        public static final int SettingsBaseViewCurrentProfile = 0x7f0800b2;
        public static final int SettingsBaseViewReconnectAccount = 0x7f0800b3;
        public static final int SingleProfileGroup = 0x7f0800b4;
        public static final int ReconnectText = 0x7f0800b5;
        public static final int ReconnectImage = 0x7f0800b6;
        public static final int SettingsBaseViewDetails2Button = 0x7f0800b9;
        public static final int SettingsBaseViewQuickSettingsButton = 0x7f0800ba;
        public static final int SettingsBaseViewDetailsButton = 0x7f0800bb;
        public static final int SettingsBaseViewPurchaseButton = 0x7f0800bc;
        public static final int view_settings_version_name = 0x7f0800c0;
        // SettingsCodecsView / SettingsCodec Preference
        public static final int SettingsCodecsView = 0x7f080073;
        public static final int SettingsCodecsViewHeader = 0x7f080074;
        public static final int SettingsCodecsViewList = 0x7f080075;
        public static final int view1 = 0x7f080076;
        public static final int CodecsListItemArrow = 0x7f080077;
        public static final int CodecsListItemRank = 0x7f080078;
        public static final int CodecsListItemCodecName = 0x7f080079;
        // SettingsDetailsView
        public static final int SettingsDetailsView = 0x7f080066;
        public static final int SettingsDetailsViewHeader = 0x7f08007a;
        public static final int SettingsDetailsViewHeadingAccounts = 0x7f08007b;
        public static final int SettingsDetailsViewAccountButton = 0x7f08007c;
        public static final int SettingsDetailsViewSipButton = 0x7f08007f;
        public static final int SettingsDetailsViewNetworkButton = 0x7f08007e;
        public static final int SettingsDetailsViewHeadingOther = 0x7f08007d;
        public static final int SettingsDetailsViewGeneralButton = 0x7f080081;
        public static final int SettingsDetailsViewMediaButton = 0x7f080080;
        // SettingsEditAccountView
        public static final int SettingsEditAccountView = 0x7f080082;
        public static final int SettingsEditAccountViewHeader = 0x7f080083;
        public static final int EditAccountUserId = 0x7f080084;
        public static final int EditAccountDisplayName = 0x7f080085;
        public static final int EditAccountAuthenticationId = 0x7f080086;
        public static final int EditAccountPassword = 0x7f080087;
        public static final int EditAccountDomain = 0x7f080088;
        public static final int EditAccountRealm = 0x7f080089;
        public static final int EditAccountProxy = 0x7f08008a;
        public static final int EditAccountRegistrar = 0x7f08008b;
        public static final int EditAccountRegisterExpires = 0x7f08008c;
        public static final int EditAccountUseSessionExpires = 0x7f08008d;
        public static final int EditAccountSessionExpires = 0x7f08008e;
        public static final int SettingsEditAccountViewHoldType = 0x7f08008f;
        public static final int EditAccountTransportType = 0x7f080090;
        public static final int EditAccountPrivacyType = 0x7f080091;
        public static final int EditAccountEnableRandomUserInfoInContactHeader = 0x7f080092;
        public static final int EditAccountDeclineCallIfCallHasVideo = 0x7f080093;
        public static final int EditAccountUseExtensionDigitCount = 0x7f080094;
        public static final int EditAccountExtensionDigitCount = 0x7f080095;
        public static final int EditAccountExternalAddressPrefix = 0x7f080096;
        public static final int EditAccount1DigitPrefixExternalDigit0 = 0x7f080097;
        public static final int EditAccount1DigitPrefixExternalDigit1 = 0x7f080098;
        public static final int EditAccount1DigitPrefixExternalDigit2 = 0x7f080099;
        public static final int EditAccount1DigitPrefixExternalDigit3 = 0x7f08009a;
        public static final int EditAccount1DigitPrefixExternalDigit4 = 0x7f08009b;
        public static final int EditAccount1DigitPrefixExternalDigit5 = 0x7f08009c;
        public static final int EditAccount1DigitPrefixExternalDigit6 = 0x7f08009d;
        public static final int EditAccount1DigitPrefixExternalDigit7 = 0x7f08009e;
        public static final int EditAccount1DigitPrefixExternalDigit8 = 0x7f08009f;
        public static final int EditAccount1DigitPrefixExternalDigit9 = 0x7f0800a0;
        public static final int EditAccount1DigitPrefixPrivateDigit0 = 0x7f0800a1;
        public static final int EditAccount1DigitPrefixPrivateDigit1 = 0x7f0800a2;
        public static final int EditAccount1DigitPrefixPrivateDigit2 = 0x7f0800a3;
        public static final int EditAccount1DigitPrefixPrivateDigit3 = 0x7f0800a4;
        public static final int EditAccount1DigitPrefixPrivateDigit4 = 0x7f0800a5;
        public static final int EditAccount1DigitPrefixPrivateDigit5 = 0x7f0800a6;
        public static final int EditAccount1DigitPrefixPrivateDigit6 = 0x7f0800a7;
        public static final int EditAccount1DigitPrefixPrivateDigit7 = 0x7f0800a8;
        public static final int EditAccount1DigitPrefixPrivateDigit8 = 0x7f0800a9;
        public static final int EditAccount1DigitPrefixPrivateDigit9 = 0x7f0800aa;
        // SettingsGeneralView
        public static final int SettingsGeneralView = 0x7f0800ab;
        public static final int SettingsGeneralViewHeader = 0x7f0800ac;
        public static final int SettingsGeneralViewAutostartServiceOnBoot = 0x7f0800ad;
        public static final int SettingsGeneralViewPowerManagement = 0x7f0800ae;
        public static final int SettingsGeneralViewDialBehavior = 0x7f0800af;
        public static final int SettingsGeneralViewSipCallHandlingOnLegacyCall = 0x7f0800b0;
        // SettingsMediaView
        public static final int SettingsMediaView = 0x7f0800c1;
        public static final int SettingsMediaViewHeader = 0x7f0800c2;
        public static final int SettingsMediaViewCodecsHeading = 0x7f0800c3;
        public static final int SettingsMediaViewCodecsViewButton = 0x7f0800c4;
        public static final int SettingsMediaViewDtmfType = 0x7f0800c5;
        public static final int SettingsMediaViewUseQos = 0x7f0800c6;
        public static final int SettingsMediaViewQosDscpValue = 0x7f0800c7;
        public static final int SettingsMediaViewUseVad = 0x7f0800c8;
        public static final int SettingsMediaViewPTime = 0x7f0800c9;
        public static final int SettingsMediaViewAddRtpmapForStaticPt = 0x7f0800ca;
        public static final int SettingsMediaViewJitterBufferSize = 0x7f0800cb;
        public static final int SettingsMediaViewEcTailLengthHeader = 0x7f0800cc;
        public static final int SettingsMediaViewEcTailLength = 0x7f0800cd;
        public static final int SettingsMediaViewMicrophoneBoost = 0x7f0800ea;
        public static final int SettingsMediaViewSpeakerBoost = 0x7f0800eb;
        // SettingsNetworkView
        public static final int SettingsNetworkView = 0x7f0800ce;
        public static final int SettingsNetworkViewHeader = 0x7f0800cf;
        public static final int SettingsNetworkViewInterface = 0x7f0800bd;
        public static final int SettingsNetworkViewUseStun = 0x7f0800d0;
        public static final int SettingsNetworkViewUsePrimaryStunServer = 0x7f0800d1;
        public static final int SettingsNetworkViewPrimaryStunServerText = 0x7f0800d2;
        public static final int SettingsNetworkViewUseSecondaryStunServer = 0x7f0800d3;
        public static final int SettingsNetworkViewSecondaryStunServerText = 0x7f0800d4;
        // SettingsSipView
        public static final int SettingsSipView = 0x7f0800de;
        public static final int SettingsSipViewHeader = 0x7f0800df;
        public static final int SettingsSipViewSipPort = 0x7f0800e0;
        public static final int SettingsSipViewSymmetricResponse = 0x7f0800e1;
        public static final int SettingsSipViewUseSipQos = 0x7f0800e2;
        public static final int SettingsSipViewSipQosDscpValue = 0x7f0800e3;
        // Main View
        public static final int MainLayout = 0x7f080020;
        // NotificationService Views
        public static final int NotificationServiceStateIcon = 0x7f08002b;
        public static final int NotificationServiceStateTitle = 0x7f08002c;
        public static final int NotificationServiceStateMessage = 0x7f08002d;
        public static final int NotificationServiceStateIncomingCallAcceptButton = 0x7f08002e;
        public static final int NotificationServiceStateIncomingCallDeclineButton = 0x7f08002f;
        // Screenlock View
        public static final int ScreenLockView = 0x7f080071;
        public static final int ScreenLockViewAcceptBar = 0x7f08001b;
        public static final int ScreenLockViewDeclineBar = 0x7f08001c;
        public static final int ScreenLockViewUnlockBar = 0x7f08001d;
        // Speaker & Microphone selection
        public static final int SettingsBaseViewVolumeSpeaker = 0x7f0800b7;
        public static final int SettingsBaseViewVolumeMicrophone = 0x7f0800b8;
        public static final int SettingsBaseViewVolumeSpeaker2 = 0x7f0800be;
        public static final int SettingsBaseViewVolumeMicrophone2 = 0x7f0800bf;
        public static final int EmptyView = 0x7f08005e;
        // TopAnimator
        public static final int TopAnimatorView = 0x7f0800ec;
        public static final int AdAnimatorSubView = 0x7f0800ed;
        public static final int AdAnimator = 0x7f0800ee;
        public static final int AdMobViewHolder = 0x7f0800ef;
        public static final int CustomAdView = 0x7f0800f0;
        public static final int PredictionSubView = 0x7f0800f1;
        public static final int PredictionView = 0x7f0800f2;
        public static final int ActiveConversationStatusSubView = 0x7f0800f3;
        public static final int BackgroundConversationStatusUpdateView1 = 0x7f0800f4;
        public static final int BackgroundConversationStatusUpdateView2 = 0x7f0800f5;
        // Account Status
        public static final int AccountStatusView = 0x7f0800f7;
        public static final int AccountStatusSubView = 0x7f0800f6;
        public static final int AccountStatusView_StateIcon = 0x7f0800f9;
        public static final int AccountStatusView_IconField = 0x7f0800f8;
        public static final int AccountStatusView_TextField = 0x7f0800fb;
        public static final int AccountStatusView_ShortName = 0x7f0800fa;
        public static final int AccountStatusView_StateText = 0x7f0800fc;
        public static final int AccountStatusView_Uri = 0x7f0800fd;
        // Call Status
        public static final int CallStatusView = 0x7f0800fe;
        public static final int photo = 0x7f0800ff;
        public static final int DisplayName = 0x7f080100;
        public static final int PhoneNumber = 0x7f080101;
        public static final int CallStatusIcon = 0x7f080102;
        public static final int CallTime = 0x7f080103;
        public static final int ConversationStatusView = 0x7f080104;
        // ProgressLayer
        public static final int ProgressLayer = 0x7f080105;
        public static final int ProgressLayerProgressIndicator = 0x7f080106;
    }

    public static final class layout {
        // DialpadViewDefinitions
        public static final int view_dialpad = 0x7f030010;
        // Contacts View Layouts
        public static final int view_contacts = 0x7f03000c;
        public static final int view_contacts_friend_button = 0x7f03000d;
        // FirstStart View Layouts
        public static final int first_start = 0x7f030004;
        public static final int first_start_default_profile = 0x7f030005;
        public static final int first_start_nec_profile = 0x7f030006;
        // ProgressLayer
        public static final int view_various_background_progress_layer = 0x7f03002c;
        public static final int view_various_progress_indicator = 0x7f03002d;

        public static final int main = 0x7f030009;
        public static final int loading_screen = 0x7f030008;
        public static final int dialog_quit_activity_confirmation = 0x7f030003;
        public static final int dialog_context_menu_choose_application_to_dial = 0x7f030001;
        public static final int dialog_context_menu_conversation = 0x7f030002;
        public static final int confirmation_application_stopped = 0x7f030000;
        public static final int view_empty = 0x7f030011;
        public static final int view_explanation_bar = 0x7f030012;
        // Header View
        public static final int view_header = 0x7f030013;
        public static final int view_history_callhistory = 0x7f030014;
        public static final int view_history_callhistory_list_item = 0x7f030015;
        public static final int view_history_host = 0x7f030016;
        public static final int view_history_reachability_log = 0x7f030017;
        public static final int view_history_reachability_log_list_item = 0x7f030018;
        // Incoming Call
        public static final int incoming_call = 0x7f030007;
        // Screenlock View
        public static final int view_screenlock = 0x7f030019;
        public static final int view_settings = 0x7f03001a;
        public static final int view_settings_main = 0x7f030021;
        public static final int view_settings_button_edit_account = 0x7f03001b;
        // SettingsCodecsView / SettingsCodec Preference
        public static final int view_settings_codecs = 0x7f03001c;
        public static final int view_settings_codecs_list_item = 0x7f03001d;
        // SettingsDetailsView
        public static final int view_settings_details = 0x7f03001e;
        // SettingsEditAccountView
        public static final int view_settings_edit_account = 0x7f03001f;
        // Settings
        public static final int view_settings_general = 0x7f030020;
        public static final int view_settings_media = 0x7f030022;
        public static final int view_settings_network = 0x7f030023;
        public static final int view_settings_sip = 0x7f030026;
        // Quick Settings
        public static final int view_settings_quick = 0x7f030024;
        // Conversation list layouts
        public static final int view_dial_conversation_list_item = 0x7f03000e;
        public static final int view_dial_conversation_member_item = 0x7f03000f;
        // Notification Service
        public static final int notification_service_state_default = 0x7f03000a;
        public static final int notification_service_state_incoming_call = 0x7f03000b;
        // Shade Layer
        public static final int view_settings_shade_layer = 0x7f030025;
        // TopAnimator
        public static final int view_topanimator = 0x7f030027;
        public static final int view_topanimator_call_status = 0x7f030029;
        public static final int view_topanimator_account_status = 0x7f030028;
        public static final int view_topanimator_conversation_status_subview = 0x7f03002b;
        public static final int view_topanimator_conversation_status = 0x7f03002a;
        // TabHostButton
        public static final int view_various_tabhost_button = 0x7f03002e;
    }

    public static final class string {
        // Application Strings
        public static final int app_name = 0x7f050000;
        public static final int version = 0x7f050001;
        public static final int copyright = 0x7f05000d;
        public static final int loading_screen_slogan = 0x7f050002;
        public static final int i_accept = 0x7f050003;
        public static final int i_deny = 0x7f050004;
        public static final int ok = 0x7f050005;
        public static final int cancel = 0x7f050006;
        public static final int back = 0x7f050007;
        public static final int skip = 0x7f050008;
        public static final int close_activity = 0x7f050009;
        public static final int primary_profile = 0x7f05000a;
        public static final int secondary_profile = 0x7f05000b;
        public static final int loading = 0x7f05000c;
        public static final int call_incoming = 0x7f05000e;
        public static final int call_disconnected = 0x7f05000f;
        public static final int proceed = 0x7f050031;
        public static final int quit_activity_confirmation_heading = 0x7f050026;
        public static final int quit_activity_confirmation_text_normal = 0x7f050027;
        public static final int quit_activity_confirmation_text_backgrounding = 0x7f050028;
        public static final int application_stops = 0x7f050029;
        public static final int application_stops_explanation = 0x7f05002a;
        public static final int do_not_show_again = 0x7f05002b;
        public static final int open_settings = 0x7f05002c;
        public static final int welcome_heading = 0x7f05002d;
        public static final int welcome_text = 0x7f05002e;

        // Settings Texts
        public static final int proxy = 0x7f05009f;

        public static final int quick_settings = 0x7f05005a;

        public static final int choose_preferredZaccount = 0x7f050058;
        public static final int choose_current_profile = 0x7f050059;
        public static final int authentication_id = 0x7f050097;
        // NTT Provisioning Service
        public static final int ntt_provisioning_confirmation_dialog_heading = 0x7f050066;
        public static final int dial_behavior = 0x7f05008c;
        public static final int ntt_provisioning_confirmation_dialog_text = 0x7f050067;
        public static final int default_string = 0x7f050047;
        public static final int dtmf_type = 0x7f050074;
        public static final int use_qos = 0x7f050076;
        public static final int codecs = 0x7f050077;
        public static final int media_qos = 0x7f050078;
        public static final int media_qos_explanation = 0x7f050079;
        public static final int p_time = 0x7f05007c;
        public static final int p_time_explanation = 0x7f05007d;
        public static final int autostart_service_on_boot = 0x7f050083;
        public static final int autostart_service_on_boot_explanation = 0x7f050084;
        public static final int autostart_service_on_boot_confirmation = 0x7f050085;
        public static final int add_rtpmap_for_static_pt = 0x7f05007e;
        public static final int add_rtpmap_for_static_pt_explanation = 0x7f05007f;
        public static final int all_codecs_are_disabled = 0x7f050082;
        public static final int following_codecs_are_disabled = 0x7f050080;
        public static final int no_codecs_are_disabled = 0x7f050081;
        public static final int dial_behavior_explanation = 0x7f05008e;
        public static final int extension_digit_count_explanation = 0x7f05008f;
        public static final int contacts = 0x7f050033;
        public static final int dialpad = 0x7f050032;
        public static final int choose_ringtone = 0x7f0500f6;
        public static final int choose_ringtone_internal_explanation = 0x7f0500f7;
        public static final int choose_ringtone_internal = 0x7f0500f8;
        public static final int choose_ringtone_external_explanation = 0x7f0500f9;
        public static final int choose_ringtone_external = 0x7f0500fa;
        public static final int choose_ringtone_dedicated_explanation = 0x7f0500fb;
        public static final int choose_ringtone_dedicated = 0x7f0500fc;
        public static final int history = 0x7f050034;
        public static final int settings = 0x7f050035;

        public static final int not_registered = 0x7f050036;
        public static final int registering = 0x7f050037;
        public static final int registered = 0x7f050038;
        public static final int invalid_account = 0x7f050039;
        public static final int choose_phone_application = 0x7f05003b;
        public static final int standard_telephone = 0x7f05003c;
        public static final int conversation_choices = 0x7f05003d;
        public static final int close = 0x7f05003a;
        public static final int call = 0x7f050049;
        public static final int debug_version_warning_title = 0x7f0500dd;
        public static final int debug_version_warning_text = 0x7f0500de;
        public static final int delete_contact = 0x7f050046;
        public static final int anonymous_name = 0x7f050043;
        public static final int open_address_book = 0x7f050044;
        public static final int pick_new_contact = 0x7f050045;
        public static final int hangup = 0x7f050041;
        public static final int hold = 0x7f05003f;
        public static final int unhold = 0x7f050040;
        public static final int transfer_dots = 0x7f05003e;

        public static final int transfer_to_format = 0x7f050042;
        public static final int call_format_string = 0x7f050048;
        public static final int delete_item = 0x7f05004a;
        public static final int delete_all = 0x7f05004b;
        public static final int dialog_delete_check = 0x7f05004c;
        public static final int dialog_delete_result = 0x7f05004d;
        public static final int dialog_delete_cancel = 0x7f05004e;
        public static final int share = 0x7f05004f;
        public static final int share_subject = 0x7f050050;
        public static final int share_title = 0x7f050051;
        public static final int reachability_log = 0x7f050052;
        public static final int date_time_format_string = 0x7f050053;
        public static final int time_format_string = 0x7f050054;
        public static final int apply_changes = 0x7f050055;
        public static final int discard_changes = 0x7f050056;
        public static final int default_settings = 0x7f050057;
        public static final int details = 0x7f05005b;
        public static final int purchase = 0x7f05005c;
        public static final int reconnect = 0x7f05005d;
        public static final int account_settings = 0x7f05005e;
        public static final int simple_settings_run_background_service = 0x7f050063;
        public static final int simple_settings_authentication_id = 0x7f050060;
        public static final int simple_settings_password = 0x7f050061;
        public static final int simple_settings_user_id = 0x7f05005f;
        public static final int simple_settings_domain = 0x7f050062;
        public static final int apply_default_values_confirmation_heading = 0x7f050064;
        public static final int apply_default_values_confirmation_text = 0x7f050065;
        public static final int ntt_provisioning_error_no_free_slots = 0x7f050068;
        public static final int ntt_provisioning_error_code = 0x7f050069;
        public static final int ntt_provisioning_pending = 0x7f05006a;
        public static final int ntt_provisioning_successful = 0x7f05006b;
        public static final int ntt_provisioning_error_not_found = 0x7f05006c;
        public static final int primary_account = 0x7f05006f;
        public static final int secondary_account = 0x7f05006e;
        public static final int general = 0x7f050072;
        public static final int media = 0x7f050073;
        public static final int sip = 0x7f050071;
        public static final int other = 0x7f050070;
        public static final int account = 0x7f05006d;
        public static final int user_id = 0x7f050093;
        public static final int user_id_explanation = 0x7f050094;
        public static final int display_name = 0x7f050095;
        public static final int display_name_explanation = 0x7f050096;
        public static final int authentication_id_explanation = 0x7f050098;
        public static final int password = 0x7f050099;
        public static final int password_explanation = 0x7f05009a;
        public static final int domain = 0x7f05009b;
        public static final int domain_explanation = 0x7f05009c;
        public static final int realm = 0x7f05009d;
        public static final int realm_explanation = 0x7f05009e;

        public static final int registrar = 0x7f0500a1;
        public static final int registrar_explanation = 0x7f0500a2;
        public static final int register_expires = 0x7f0500a3;
        public static final int register_expires_explanation = 0x7f0500a4;
        public static final int session_expires = 0x7f0500a5;
        public static final int session_expires_explanation = 0x7f0500a6;
        public static final int transport_type = 0x7f0500a7;
        public static final int transport_type_explanation = 0x7f0500a8;
        public static final int hold_type = 0x7f0500a9;
        public static final int hold_type_explanation = 0x7f0500aa;
        public static final int privacy_type = 0x7f0500ab;
        public static final int privacy_type_explanation = 0x7f0500ac;
        public static final int enable_random_user_info_in_contact_header = 0x7f0500ad;
        public static final int enable_random_user_info_in_contact_header_explanation = 0x7f0500ae;
        public static final int decline_call_if_call_has_video = 0x7f0500af;
        public static final int decline_call_if_call_has_video_explanation = 0x7f0500b0;
        public static final int extension_digit_count = 0x7f0500b1;
        public static final int external_address_prefix = 0x7f0500b2;
        public static final int external_address_prefix_explanation = 0x7f0500b3;
        public static final int network = 0x7f0500b4;
        public static final int network_interface = 0x7f0500b5;
        public static final int network_interface_explanation = 0x7f0500b6;
        public static final int use_stun = 0x7f0500b7;
        public static final int use_stun_explanation = 0x7f0500b8;
        public static final int primary_stun_server = 0x7f0500b9;
        public static final int primary_stun_server_explanation = 0x7f0500ba;
        public static final int secondary_stun_server = 0x7f0500bb;
        public static final int secondary_stun_server_explanation = 0x7f0500bc;
        public static final int sip_port = 0x7f0500bd;
        public static final int sip_port_explanation = 0x7f0500be;
        public static final int symmetric_response = 0x7f0500bf;
        public static final int symmetric_response_explanation = 0x7f0500c0;
        public static final int sip_qos = 0x7f0500c1;
        public static final int sip_qos_explanation = 0x7f0500c2;
        public static final int return_string = 0x7f0500c3;
        public static final int show_event_log = 0x7f0500c4;
        public static final int missed_call_heading = 0x7f0500c5;
        public static final int missed_call_ticker_text = 0x7f0500c6;
        public static final int missed_call_text = 0x7f0500c7;
        public static final int error_heading = 0x7f0500c8;
        public static final int error_ticker_text = 0x7f0500c9;
        public static final int active_call_title = 0x7f0500cb;
        public static final int active_call_message = 0x7f0500cc;
        public static final int active_call_ticker = 0x7f0500ca;
        public static final int network_connection_lost = 0x7f0500cd;
        public static final int network_connection_changed = 0x7f0500ce;
        public static final int network_connection_failover = 0x7f0500cf;
        public static final int network_connection_unknown = 0x7f0500d0;
        public static final int desired_network_type_unavailable_notification = 0x7f0500d1;
        public static final int desired_network_type_unavailable_popup = 0x7f0500d2;
        public static final int desired_network_type_unavailable_log = 0x7f0500d3;
        public static final int power_connected = 0x7f0500d4;
        public static final int power_disconnected = 0x7f0500d5;
        public static final int power_battery_low = 0x7f0500d6;
        public static final int power_battery_okay = 0x7f0500d7;
        public static final int power_screen_on = 0x7f0500d8;
        public static final int power_screen_off = 0x7f0500d9;
        public static final int power_ums_connected = 0x7f0500da;
        public static final int power_ums_disconnected = 0x7f0500db;
        public static final int power_shutdown = 0x7f0500dc;
        public static final int registration_error_title = 0x7f0500df;
        public static final int registration_error_message_format = 0x7f0500e0;
        public static final int registration_success_message_format = 0x7f0500e1;
        public static final int registration_error_message_short = 0x7f0500e2;
        public static final int service_cashed = 0x7f0500e4;
        public static final int sip_protocol_error_format = 0x7f0500e3;
        public static final int nec_fix_activation = 0x7f050133;
        public static final int sip_call_handling_on_legacy_call = 0x7f050091;

        public static final int sip_call_handling_on_legacy_call_explanation = 0x7f050092;
        public static final int call_screen_lock = 0x7f05008d;
        public static final int call_screen_lock_explanation = 0x7f050090;
        public static final int power_management = 0x7f050086;
        public static final int power_management_explanation = 0x7f050087;
        public static final int power_management_battery_confirmation_heading = 0x7f050088;
        public static final int power_management_battery_confirmation_text = 0x7f050089;
        public static final int dtmf_type_explanation = 0x7f050075;

        public static final int power_management_connectivity_warning_heading = 0x7f05008a;
        public static final int power_management_connectivity_warning_text = 0x7f05008b;
        public static final int use_vad = 0x7f05007a;
        public static final int use_vad_explanation = 0x7f05007b;
        public static final int jitter_buffer_size = 0x7f0500e7;
        public static final int jitter_buffer_size_explanation = 0x7f0500e8;
        public static final int ec_tail_length = 0x7f0500e9;
        public static final int ec_tail_length_explanation = 0x7f0500ea;
        public static final int sip_start = 0x7f0500e5;
        public static final int sip_exit = 0x7f0500e6;
        public static final int sip_response_code_403 = 0x7f0500eb;
        public static final int sip_response_code_415 = 0x7f0500ec;
        public static final int sip_response_code_486 = 0x7f0500ed;
        public static final int sip_response_code_487 = 0x7f0500ee;
        public static final int sip_response_code_488 = 0x7f0500ef;
        public static final int sip_response_code_503 = 0x7f0500f0;
        public static final int choose_speaker_volume = 0x7f0500f3;
        public static final int choose_microphone_volume = 0x7f0500f4;
        public static final int choose_codec = 0x7f0500f5;
        public static final int digits_to_differ_external_numbers = 0x7f0500f1;
        public static final int digits_to_differ_private_numbers = 0x7f0500f2;
        public static final int microphone_boost = 0x7f0500ff;
        public static final int microphone_boost_explanation = 0x7f050100;
        public static final int speaker_boost = 0x7f050101;
        public static final int speaker_boost_explanation = 0x7f050102;
        public static final int play_ringtone_button = 0x7f0500fe;
        public static final int ringtone_default = 0x7f0500fd;
        public static final int choose_account_type = 0x7f05002f;
        public static final int general_sip_server = 0x7f050030;
        public static final int choose_preferred_account = 0x7f050103;
        public static final int nec_profile = 0x7f050130;
        public static final int nec_invalid_activation_heading = 0x7f050131;
        public static final int nec_invalid_activation_message = 0x7f050132;
        public static final int sip_response_code_100 = 0x7f050104;
        public static final int sip_response_code_180 = 0x7f050105;
        public static final int sip_response_code_181 = 0x7f050106;
        public static final int sip_response_code_182 = 0x7f050107;
        public static final int sip_response_code_183 = 0x7f050108;
        public static final int sip_response_code_200 = 0x7f050109;
        public static final int sip_response_code_300 = 0x7f05010a;
        public static final int sip_response_code_301 = 0x7f05010b;
        public static final int sip_response_code_302 = 0x7f05010c;
        public static final int sip_response_code_305 = 0x7f05010d;
        public static final int sip_response_code_380 = 0x7f05010e;
        public static final int sip_response_code_400 = 0x7f05010f;
        public static final int sip_response_code_401 = 0x7f050110;
        public static final int sip_response_code_402 = 0x7f050111;
        public static final int sip_response_code_404 = 0x7f050112;
        public static final int sip_response_code_405 = 0x7f050113;
        public static final int sip_response_code_406 = 0x7f050114;
        public static final int sip_response_code_407 = 0x7f050115;
        public static final int sip_response_code_408 = 0x7f050116;
        public static final int sip_response_code_410 = 0x7f050117;
        public static final int sip_response_code_413 = 0x7f050118;
        public static final int sip_response_code_414 = 0x7f050119;
        public static final int sip_response_code_416 = 0x7f05011a;
        public static final int sip_response_code_420 = 0x7f05011b;
        public static final int sip_response_code_421 = 0x7f05011c;
        public static final int sip_response_code_423 = 0x7f05011d;
        public static final int sip_response_code_480 = 0x7f05011e;
        public static final int sip_response_code_481 = 0x7f05011f;
        public static final int sip_response_code_482 = 0x7f050120;
        public static final int sip_response_code_483 = 0x7f050121;
        public static final int sip_response_code_484 = 0x7f050122;
        public static final int sip_response_code_485 = 0x7f050123;
        public static final int sip_response_code_491 = 0x7f050124;
        public static final int sip_response_code_493 = 0x7f050125;
        public static final int sip_response_code_500 = 0x7f050126;
        public static final int sip_response_code_501 = 0x7f050127;
        public static final int sip_response_code_502 = 0x7f050128;
        public static final int sip_response_code_504 = 0x7f050129;
        public static final int sip_response_code_505 = 0x7f05012a;
        public static final int sip_response_code_513 = 0x7f05012b;
        public static final int sip_response_code_600 = 0x7f05012c;
        public static final int sip_response_code_603 = 0x7f05012d;
        public static final int sip_response_code_604 = 0x7f05012e;
        public static final int sip_response_code_606 = 0x7f05012f;
        public static final int notification_service_state_text_init = 0x7f050010;
        public static final int notification_service_state_text_not_registered = 0x7f050011;
        public static final int notification_service_state_text_registered = 0x7f050012;
        public static final int notification_service_state_text_ringing = 0x7f050013;
        public static final int notification_service_state_text_dialing = 0x7f050014;
        public static final int notification_service_state_text_in_call = 0x7f050015;
        public static final int notification_service_state_event_tickertext_service_started = 0x7f050016;
        public static final int notification_service_state_event_tickertext_registration_successful = 0x7f050017;
        public static final int notification_service_state_event_tickertext_registration_lost = 0x7f050018;
        public static final int notification_service_state_event_tickertext_incoming_call = 0x7f050019;
        public static final int notification_service_state_event_tickertext_dialing = 0x7f05001a;
        public static final int notification_service_state_event_tickertext_call_established = 0x7f05001b;
        public static final int notification_service_state_event_tickertext_call_canceled = 0x7f05001c;
        public static final int notification_service_state_event_tickertext_call_finished = 0x7f05001d;
        public static final int sip_service_state_text_ready_state_not_ready = 0x7f05001e;
        public static final int sip_service_state_text_ready_state_trying = 0x7f05001f;
        public static final int sip_service_state_text_ready_state_ready = 0x7f050020;
        public static final int sip_service_state_text_overall_call_state_idle = 0x7f050021;
        public static final int sip_service_state_text_overall_call_state_holding = 0x7f050022;
        public static final int sip_service_state_text_overall_call_state_talking = 0x7f050023;
        public static final int sip_service_state_text_overall_call_state_ringing = 0x7f050025;
        public static final int sip_service_state_text_overall_call_state_dialing = 0x7f050024;
        public static final int proxy_explanation = 0x7f0500a0;
    }

    public static final class raw {
        public static final int dtmf = 0x7f040000;
        public static final int hangup = 0x7f040001;
        public static final int pickup = 0x7f040002;
    }

    public static final class array {
        public static final int formatter_keys = 0x7f060000;
        public static final int formatter_values = 0x7f060001;

        // Settings Arrays

        public static final int dtmf_type_choices = 0x7f060002;
        public static final int qos_choices = 0x7f060003;
        public static final int p_time_choices = 0x7f060004;
        public static final int power_management_choices = 0x7f060005;
        public static final int dial_behavior_choices = 0x7f060006;
        public static final int call_screen_lock_choices = 0x7f060007;
        public static final int sip_call_handling_on_legacy_call_choices = 0x7f060008;
        public static final int hold_type_choices = 0x7f060009;
        public static final int privacy_type_choices = 0x7f06000a;
        public static final int extension_digit_count_choices = 0x7f06000b;
        public static final int network_interface_choices = 0x7f06000c;
        public static final int jitter_buffer_size_choices = 0x7f06000d;
        public static final int ec_tail_length_choices = 0x7f06000e;
        public static final int volume_choices = 0x7f06000f;
        public static final int microphone_boost_choices = 0x7f060010;
        public static final int microphone_boost_mapping = 0x7f060011;
        public static final int speaker_boost_choices = 0x7f060012;
        public static final int speaker_boost_mapping = 0x7f060013;
    }

    public static final class style {
        public static final int DialButton = 0x7f070000;
        public static final int ExplanationButton = 0x7f070001;
        public static final int ExplanationBar = 0x7f070002;
        public static final int TabHostButton = 0x7f070003;
        public static final int SettingsSubHeading = 0x7f070004;
        public static final int Theme_NoBackground = 0x7f070005;
        public static final int ApplicationTheme = 0x7f070006;
        
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a ConfirmationToggleButton.
         * 
         * <p>
         * Includes the following attributes: {@link #ConfirmationToggleButton_confirmation_heading
         * confirmation:heading}, {@link #ConfirmationToggleButton_confirmation_text confirmation:text},
         * {@link #ConfirmationToggleButton_confirmation_acceptButtonText confirmation:acceptButtonText}, and
         * {@link #ConfirmationToggleButton_confirmation_cancelButtonText confirmation:cancelButtonText}.
         * </p>
         */
        public static final int[] ConfirmationToggleButton = {
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
        };
        /**
         * <p>
         * This symbol is the offset where the {@link #ConfirmationToggleButton_confirmation_heading
         * confirmation:heading}
         * attribute's value can be found in the {@link #ConfirmationToggleButton} array.
         */
        public static final int ConfirmationToggleButton_confirmation_heading     = 0x00000000;

        /**
         * <p>
         * This symbol is the offset where the {@link #ConfirmationToggleButton_confirmation_text
         * confirmation:text}
         * attribute's value can be found in the {@link #ConfirmationToggleButton} array.
         */
        public static final int ConfirmationToggleButton_confirmation_text        = 0x00000001;

        /**
         * <p>
         * This symbol is the offset where the
         * {@link #ConfirmationToggleButton_confirmation_acceptButtonText
         * confirmation:acceptButtonText}
         * attribute's value can be found in the {@link #ConfirmationToggleButton} array.
         */
        public static final int ConfirmationToggleButton_confirmation_acceptButtonText = 0x00000002;

        /**
         * <p>
         * This symbol is the offset where the
         * {@link #ConfirmationToggleButton_confirmation_cancelButtonText
         * confirmation:cancelButtonText}
         * attribute's value can be found in the {@link #ConfirmationToggleButton} array.
         */
        public static final int ConfirmationToggleButton_confirmation_cancelButtonText = 0x00000003;


        /**
         * Attributes that can be used with a DialButton.
         * 
         * <p>
         * Includes the following attributes: {@link #DialButton_texture dialButton:texture} and
         * {@link #DialButton_selected_texture dialButton:selected_texture}.
         * </p>
         */
        public static final int[] DialButton = {
            0x7f010000, 0x7f010001
        };
        /**
         * <p>
         * This symbol is the offset where the {@link #DialButton_texture dialButton:texture}
         * attribute's value can be found in the {@link #DialButton} array.
         */
        public static final int DialButton_texture          = 0x00000000;

        /**
         * <p>
         * This symbol is the offset where the
         * {@link #DialButton_selected_texture dialButton:selected_texture}
         * attribute's value can be found in the {@link #DialButton} array.
         */
        public static final int DialButton_selected_texture = 0x00000001;


        /**
         * Attributes that can be used with a ExplanationButton.
         * 
         * <p>
         * Includes the following attributes: {@link #ExplanationButton_explanation_heading
         * explanation:heading}, {@link #ExplanationButton_explanation_text explanation:text}.
         * </p>
         */
        public static final int[] ExplanationButton = {
            0x7f010002, 0x7f010003
        };
        /**
         * <p>
         * This symbol is the offset where the
         * {@link #ExplanationButton_explanation_heading explanation:heading}
         * attribute's value can be found in the {@link #ExplanationButton} array.
         */
        public static final int ExplanationButton_explanation_heading = 0x00000000;

        /**
         * <p>
         * This symbol is the offset where the {@link #ExplanationButton_explanation_text
         * explanation:text}
         * attribute's value can be found in the {@link #ExplanationButton} array.
         */
        public static final int ExplanationButton_explanation_text    = 0x00000001;


        /**
         * Attributes that can be used with a ScreenlockSliderBar.
         * 
         * <p>
         * Includes the following attributes: {@link #ScreenlockSliderBar_isSlidingFromLeft isSlidingFromLeft},
         * {@link #ScreenlockSliderBar_sliderTexture sliderTexture}, {@link
         * #ScreenlockSliderBar_sliderStretchingAreaTexture sliderStretchingAreaTexture}, and
         * {@link #ScreenlockSliderBar_targetTexture targetTexture}.
         * </p>
         */
        public static final int[] ScreenlockSliderBar = {
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d
        };
        /**
         * <p>
         * This symbol is the offset where the
         * {@link #ScreenlockSliderBar_isSlidingFromLeft isSlidingFromLeft}
         * attribute's value can be found in the {@link #ScreenlockSliderBar} array.
         */
        public static final int ScreenlockSliderBar_isSlidingFromLeft              = 0x00000000;

        /**
         * <p>
         * This symbol is the offset where the
         * {@link #ScreenlockSliderBar_sliderTexture sliderTexture}
         * attribute's value can be found in the {@link #ScreenlockSliderBar} array.
         */
        public static final int ScreenlockSliderBar_sliderTexture                  = 0x00000001;

        /**
         * <p>
         * This symbol is the offset where the
         * {@link #ScreenlockSliderBar_sliderStretchingAreaTexture sliderStretchingAreaTexture}
         * attribute's value can be found in the {@link #ScreenlockSliderBar} array.
         */
        public static final int ScreenlockSliderBar_sliderStretchingAreaTexture    = 0x00000002;

        /**
         * <p>
         * This symbol is the offset where the
         * {@link #ScreenlockSliderBar_targetTexture targetTexture}
         * attribute's value can be found in the {@link #ScreenlockSliderBar} array.
         */
        public static final int ScreenlockSliderBar_targetTexture                  = 0x00000003;


        /**
         * Attributes that can be used with a TabHost_Button.
         * 
         * <p>
         * Includes the following attributes: {@link #TabHostButton_icon icon} and
         * {@link #TabHostButton_text text}.
         * </p>
         */
        public static final int[] TabHostButton = {
            0x7f010008, 0x7f010009
        };
        /**
         * <p>
         * This symbol is the offset where the {@link #TabHostButton_icon icon}
         * attribute's value can be found in the {@link #TabHostButton} array.
         */
        public static final int TabHostButton_icon = 0x00000000;

        /**
         * <p>
         * This symbol is the offset where the {@link #TabHostButton_text text}
         * attribute's value can be found in the {@link #TabHostButton} array.
         */
        public static final int TabHostButton_text = 0x00000001;


        /**
         * Attributes that can be used with com.admob.android.ads.AdView.
         * 
         * <p>
         * Includes the following attributes: {@link #com_admob_android_ads_AdView_backgroundColor
         * backgroundColor}, {@link #com_admob_android_ads_AdView_primaryTextColor primaryTextColor},
         * {@link #com_admob_android_ads_AdView_secondaryTextColor secondaryTextColor}, {@link
         * #com_admob_android_ads_AdView_keywords keywords}, and {@link
         * #com_admob_android_ads_AdView_refreshInterval refreshInterval}.
         * </p>
         */
        public static final int[] com_admob_android_ads_AdView = {
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012
        };
        /**
         * <p>
         * This symbol is the offset where the
         * {@link #com_admob_android_ads_AdView_backgroundColor backgroundColor}
         * attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
         */
        public static final int com_admob_android_ads_AdView_backgroundColor   = 0x00000000;

        /**
         * <p>
         * This symbol is the offset where the
         * {@link #com_admob_android_ads_AdView_primaryTextColor primaryTextColor}
         * attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
         */
        public static final int com_admob_android_ads_AdView_primaryTextColor   = 0x00000001;

        /**
         * <p>
         * This symbol is the offset where the
         * {@link #com_admob_android_ads_AdView_secondaryTextColor secondaryTextColor}
         * attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
         */
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 0x00000002;

        /**
         * <p>
         * This symbol is the offset where the {@link #com_admob_android_ads_AdView_keywords keywords}
         * attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
         */
        public static final int com_admob_android_ads_AdView_keywords           = 0x00000003;

        /**
         * <p>
         * This symbol is the offset where the
         * {@link #com_admob_android_ads_AdView_refreshInterval refreshInterval}
         * attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
         */
        public static final int com_admob_android_ads_AdView_refreshInterval    = 0x00000004;


        /**
         * Attributes that can be used with the custom components.
         * 
         * <p>
         * Includes the following attributes: {@link #com_allaza_AGEphone_CustomComponents_textSize textSize},
         * {@link #com_allaza_AGEphone_CustomComponents_textSize_unused textSize_unused},
         * {@link #com_allaza_AGEphone_CustomComponents_minimumTextSize minimumTextSize},
         * {@link #com_allaza_AGEphone_CustomComponents_maximumTextSize maximumTextSize},
         * {@link #com_allaza_AGEphone_CustomComponents_fitInsideView fitInsideView},
         * {@link #com_allaza_AGEphone_CustomComponents_equalTextSizeGroupName equalTextSizeGroupName},
         * {@link #com_allaza_AGEphone_CustomComponents_paddingFactor paddingFactor},
         * {@link #com_allaza_AGEphone_CustomComponents_paddingLeftFactor paddingLeftFactor},
         * {@link #com_allaza_AGEphone_CustomComponents_paddingRightFactor paddingRightFactor},
         * {@link #com_allaza_AGEphone_CustomComponents_paddingTopFactor paddingTopFactor}, and
         * {@link #com_allaza_AGEphone_CustomComponents_paddingBottomFactor paddingBottomFactor}.
         * </p>
         */
        public static final int[] com_allaza_AGEphone_CustomComponents = {
            0x7f010013, 0x7f010014, 0x7f010015,
            0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
            0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d
        };
        /**
         * <p>
         * This symbol is the offset where the {@link #com_allaza_AGEphone_CustomComponents_textSize
         * textSize}
         * attribute's value can be found in the {@link #com_allaza_AGEphone_CustomComponents} array.
         */
        public static final int com_allaza_AGEphone_CustomComponents_textSize                = 0x00000000;

        /**
         * <p>
         * This symbol is the offset where the {@link #com_allaza_AGEphone_CustomComponents_textSize_unused
         * textSize_unused}
         * attribute's value can be found in the {@link #com_allaza_AGEphone_CustomComponents} array.
         */
        public static final int com_allaza_AGEphone_CustomComponents_textSize_unused         = 0x00000001;

        /**
         * <p>
         * This symbol is the offset where the
         * {@link #com_allaza_AGEphone_CustomComponents_minimumTextSize minimumTextSize}
         * attribute's value can be found in the {@link #com_allaza_AGEphone_CustomComponents} array.
         */
        public static final int com_allaza_AGEphone_CustomComponents_minimumTextSize         = 0x00000002;

        /**
         * <p>
         * This symbol is the offset where the
         * {@link #com_allaza_AGEphone_CustomComponents_maximumTextSize maximumTextSize}
         * attribute's value can be found in the {@link #com_allaza_AGEphone_CustomComponents} array.
         */
        public static final int com_allaza_AGEphone_CustomComponents_maximumTextSize         = 0x00000003;

        /**
         * <p>
         * This symbol is the offset where the {@link #com_allaza_AGEphone_CustomComponents_fitInsideView
         * fitInsideView}
         * attribute's value can be found in the {@link #com_allaza_AGEphone_CustomComponents} array.
         */
        public static final int com_allaza_AGEphone_CustomComponents_fitInsideView           = 0x00000004;

        /**
         * <p>
         * This symbol is the offset where the
         * {@link #com_allaza_AGEphone_CustomComponents_equalTextSizeGroupName
         * equalTextSizeGroupName}
         * attribute's value can be found in the {@link #com_allaza_AGEphone_CustomComponents} array.
         */
        public static final int com_allaza_AGEphone_CustomComponents_equalTextSizeGroupName  = 0x00000005;

        /**
         * <p>
         * This symbol is the offset where the {@link #com_allaza_AGEphone_CustomComponents_paddingFactor
         * paddingFactor}
         * attribute's value can be found in the {@link #com_allaza_AGEphone_CustomComponents} array.
         */
        public static final int com_allaza_AGEphone_CustomComponents_paddingFactor           = 0x00000006;

        /**
         * <p>
         * This symbol is the offset where the
         * {@link #com_allaza_AGEphone_CustomComponents_paddingLeftFactor paddingLeftFactor}
         * attribute's value can be found in the {@link #com_allaza_AGEphone_CustomComponents} array.
         */
        public static final int com_allaza_AGEphone_CustomComponents_paddingLeftFactor       = 0x00000007;

        /**
         * <p>
         * This symbol is the offset where the
         * {@link #com_allaza_AGEphone_CustomComponents_paddingRightFactor paddingRightFactor}
         * attribute's value can be found in the {@link #com_allaza_AGEphone_CustomComponents} array.
         */
        public static final int com_allaza_AGEphone_CustomComponents_paddingRightFactor      = 0x00000008;

        /**
         * <p>
         * This symbol is the offset where the
         * {@link #com_allaza_AGEphone_CustomComponents_paddingTopFactor paddingTopFactor}
         * attribute's value can be found in the {@link #com_allaza_AGEphone_CustomComponents} array.
         */
        public static final int com_allaza_AGEphone_CustomComponents_paddingTopFactor        = 0x00000009;

        /**
         * <p>
         * This symbol is the offset where the
         * {@link #com_allaza_AGEphone_CustomComponents_paddingBottomFactor paddingBottomFactor}
         * attribute's value can be found in the {@link #com_allaza_AGEphone_CustomComponents} array.
         */
        public static final int com_allaza_AGEphone_CustomComponents_paddingBottomFactor     = 0x0000000A;


        /**
         * Attributes that can be used with a settings UI element.
         * 
         * <p>
         * Includes the following attributes: {@link #com_allaza_AGEphone_SettingsUiElement_settings_key
         * settings_key}.
         * </p>
         */
        public static final int[] com_allaza_AGEphone_SettingsUiElement = {
            0x7f01001e
        };
        /**
         * <p>
         * This symbol is the offset where the {@link #com_allaza_AGEphone_SettingsUiElement_settings_key
         * settings_key}
         * attribute's value can be found in the {@link #com_allaza_AGEphone_SettingsUiElement} array.
         */
        public static final int com_allaza_AGEphone_SettingsUiElement_settings_key = 0x00000000;
    }
}
