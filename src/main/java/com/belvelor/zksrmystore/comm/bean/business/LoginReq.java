/*
 * Login request holding phone, password and empType, which defaults to 0.
 */
package com.belvelor.zksrmystore.comm.bean.business;

public class LoginReq {
    public int empType = 0;// 0:4s端   1:标准客户端
    public String login_password, login_phone;
}
