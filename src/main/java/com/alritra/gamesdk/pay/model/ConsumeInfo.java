package com.alritra.gamesdk.pay.model;

/**
 * "consume" 回包的 result
 */
public class ConsumeInfo {
    public String consumeCoin;
    public String leftCoin;
}
