package com.drarorel.android.cnkimoble.bean;

import java.util.Map;

public class TipsBean {

    /**
     * errorcode : {"01":{"ch":"注册成功","en":"register success"},"02":{"ch":"注册失败","en":"register fail"},"03":{"ch":"用户注册信息not null be registered account account or email has been","en":"be registered account account or email has been"},"04":{"ch":"用户登陆信息不完整！","en":"account or password is empty!"},"05":{"ch":"该用户已经登录！","en":"this user has logged in!"},"06":{"ch":"用户登录出错！","en":"account or password is wrong!"},"07":{"ch":"用户已经被登录过！","en":"user has logged in!"},"08":{"ch":"用户未登录！","en":" not logged in yet!"},"09":{"ch":"用户登录信息不完整！","en":"account or password is empty!"},"10":{"ch":"用户匿名登录！","en":"is a anonymous user!"},"11":{"ch":"用户部分资源权益为空！","en":"user has null access!"},"12":{"ch":"用户登录出错！","en":"account or password is wrong!"},"13":{"ch":"用户登录账號不處於登錄狀態，請更換賬號!","en":"No Login Change Account!"},"14":{"ch":"未连接网络！","en":"not connect network!"},"15":{"ch":"数据加载出错！","en":"load data error!"},"16":{"ch":"分享出错！","en":"share error!"},"17":{"ch":"没找到您要的数据！","en":" cannot found that!"},"18":{"ch":"网络超时！","en":"timeout error"},"19":{"ch":"用户登录出现错误","en":"Wrong!"},"20":{"ch":"用户登录密钥获取异常","en":"Abnormal"},"21":{"ch":"浏览器及平台信息为空","en":"null"},"365":{"ch":"未检测到可用网络","en":"No available network"},"366":{"ch":"没找到您要的数据","en":"No data found"},"367":{"ch":"点击移除书架后将恢复初次作者显示顺序","en":"Tip"},"368":{"ch":"移除","en":"Delete"},"369":{"ch":"取消","en":"Cancel"},"370":{"ch":"工作为空","en":"Null-Research work"},"371":{"ch":"联系方式为空","en":"Null-Contact way"},"372":{"ch":"通信地址为空","en":"Null-Correspondence address"},"373":{"ch":"获取验证码","en":"Vertify code"},"374":{"ch":"您输入的账号不存在，请检查手机号/邮箱是否正确","en":"Account not existed，please check"},"375":{"ch":"找回密码 完成","en":"Fetching password completed"},"376":{"ch":"请填完整信息","en":"Detail info"},"377":{"ch":"密码和确认密码不一致","en":"Password mismatch"},"378":{"ch":"6-20位字母、数字、常用英文特殊符号(不包含空格)","en":"6-20 digits"},"379":{"ch":"两次输入的密码不一致","en":"Password mismatch"},"380":{"ch":"Email填写错误","en":"Email error"},"381":{"ch":"手机号填写错误","en":"Wrong cellphone"},"391":{"ch":"请选择作者","en":"Choose author"},"392":{"ch":"请选择论文","en":"Choose paper"},"393":{"ch":"格式错误","en":"Wrong info"},"401":{"ch":"文件类型错误","en":"File type wrong"},"402":{"ch":"没有足够权限","en":"No authority yet"},"403":{"ch":"登录密钥错误","en":"Login Key error"},"cnkitokentimeout":{"ch":"登录密钥过期","en":"Login Key expired"}}
     */

    public Map<String, MsgBean> errorcode;

    /**
     * One message in several languages: ch is simplified Chinese, en is English and sy is
     * traditional Chinese, as the sample shows. describe is not in the sample data, and any field
     * can be null when its key is missing from an entry.
     */
    public static class MsgBean {
        /**
         * ch : 注册成功
         * en : register success
         * sy: 繁體
         */
        public String describe;
        public String ch;
        public String en;
        public String sy;

    }
}
