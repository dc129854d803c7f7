package com.evvitec.bbs.msg.coins;

/**
 * 交易所和币种
 */
public class CoinsAndExchange
{
}
