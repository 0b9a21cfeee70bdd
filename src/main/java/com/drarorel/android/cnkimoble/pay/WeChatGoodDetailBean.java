package com.drarorel.android.cnkimoble.pay;

/**
 * Fields keep snake_case names, likely because they map directly to keys when serialized.
 */
public class WeChatGoodDetailBean {
    public String goods_id; // 商品唯一id;
    public String goods_name; // 商品名称;
    public int quantity; // 商品数量;
    /**
     * An int, so a price must be a whole number.
     */
    public int price; // 商品价格;
    public String wxpay_goods_id;  // 商品在微信部分的id;
    public String goods_category; // 商品类目;
    public String body; // 商品详情描述;

}
