package com.alritra.gamesdk.pay.model;

/**
 * 卡信息（PayEventData.PayData.cardInfo）
 */
public class CardInfo {
}
