/*
 * Carries login fields userName, userPassword, empCode, token, empType, loginUserType and id; the
 * strings default to null and the ints to 0.
 */
package com.belvelor.zksrmystore.comm.bean;

public class Obj_LoginParamApp {
    public String userName;
    public String userPassword;
    public String empCode;
    public String token;
    public int empType = 0;
    public int loginUserType;
    public int id;
}
