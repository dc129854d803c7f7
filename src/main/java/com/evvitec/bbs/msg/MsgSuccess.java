/*
 * Message object that carries one public login string, set at construction.
 */
package com.evvitec.bbs.msg;

public class MsgSuccess {

    public String login;

    public MsgSuccess(String login) {
        this.login = login;
    }



}
