/*
 * Request body for the membership-info call, carrying only the member number.
 */
package com.selvania.ez.home;

public class MembershipInfoPost  {

    String memberNumber;

    public String getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(String memberNumber) {
        this.memberNumber = memberNumber;
    }
}
