/*
 * Inherits the Umeng Weibo share callback activity unchanged, adding no behavior.
 */
package com.normenex.petroleumstudy;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
