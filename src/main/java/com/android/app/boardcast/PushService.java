/*
 * Declares no members; all of its behaviour comes from JCommonService.
 */
package com.android.app.boardcast;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
