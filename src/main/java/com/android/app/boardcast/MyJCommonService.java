package com.android.app.boardcast;

import cn.jpush.android.service.JCommonService;

/** JPush通用类(服务） */
public class MyJCommonService extends JCommonService {
}
