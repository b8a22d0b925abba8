/*
 * Holds the details of one purchase as a mutable bean: coin count, total fee, order number,
 * product id, server and role ids and names, and two free-form extras. ZKEventAnalysisCenter.Buy
 * reads the server id from it and serializes the whole object with Gson into the order_info form
 * field. Because Gson uses field names as JSON keys by default, renaming a field changes what the
 * server receives.
 */
package com.zk.chameleon.channel;

class ZKAgentPayInfo {
    private int coin;//元宝数量
    private int total_fee;//总金额
    private String out_trade_no;//订单号
    private String product_id;//商品ID
    private String server_id;//游戏内区服
    private String server_name;//游戏内区服
    private String role_id;//游戏内角色
    private String role_name;//游戏内角色
    private String extend;
    /**
     * Typed as Object, so Gson serializes it using whatever runtime value is set. It may also be
     * left null.
     */
    private Object extra;

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * These setters and the getters below are package-private, so only classes in this package can
     * fill in or read an order.
     */
    void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    void setCoin(int coin) {
        this.coin = coin;
    }

    void setTotal_fee(int total_fee) {
        this.total_fee = total_fee;
    }

    void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    String getOut_trade_no() {
        return out_trade_no;
    }

    String getProduct_id() {
        return product_id;
    }

    int getCoin() {
        return coin;
    }

    int getTotal_fee() {
        return total_fee;
    }

    String getServer_id() {
        return server_id;
    }

    String getServer_name() {
        return server_name;
    }

    String getRole_id() {
        return role_id;
    }

    String getRole_name() {
        return role_name;
    }

    @Override
    public String toString() {
        // Leaves out extend and extra, so a logged order shows only the fixed order fields.
        return "ZKAgentPayInfo{" +
                "out_trade_no='" + out_trade_no + '\'' +
                ", product_id='" + product_id + '\'' +
                ", coin=" + coin +
                ", total_fee=" + total_fee +
                ", server_id='" + server_id + '\'' +
                ", server_name='" + server_name + '\'' +
                ", role_id='" + role_id + '\'' +
                ", role_name='" + role_name + '\'' +
                '}';
    }
}
