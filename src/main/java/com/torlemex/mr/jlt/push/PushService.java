package com.torlemex.mr.jlt.push;

import cn.jpush.android.service.JCommonService;

/**
 * 自定义服务
 */
public class PushService extends JCommonService {
}
