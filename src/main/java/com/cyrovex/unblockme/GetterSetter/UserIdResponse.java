package com.cyrovex.unblockme.GetterSetter;

/**
 * Both fields are boxed, so either getter may return null.
 */
public class UserIdResponse{

    @c.a.e.v.c_2("IsSuccess")
    @c.a.e.v.a_2
    private Boolean success;
    @c.a.e.v.c_2("UserId")
    @c.a.e.v.a_2
    private Integer userId;

    
    public Boolean getSuccess() {
        return success;
    }

    
    public Integer getUserId() {
        return userId;
    }


}
