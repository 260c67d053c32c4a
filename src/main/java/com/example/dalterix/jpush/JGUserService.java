package com.example.dalterix.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送服务
 */
public class JGUserService extends JCommonService
{
}
