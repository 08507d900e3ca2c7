/*
 * Holds the wallet reply: getData().getWallet() returns the wallet's id, its owner's userId and
 * three balances, all as strings, with each level possibly null.
 */
package com.privino.pojo;

/**
 * 个人中心，钱包信息
 */

public class WalletPojo extends BasePojo {
    public data data;

    public WalletPojo.data getData() {
        return data;
    }

    public static class data {
        /**
         * wallet : {"id":"1","userId":"1","wallet":"1","playMoney":"0","bonusPoints":"0"}
         */

        public Wallet wallet;

        public Wallet getWallet() {
            return wallet;
        }
    }

    public static class Wallet {
        /**
         * id : 1
         * userId : 1
         * wallet : 1
         * playMoney : 0
         * bonusPoints : 0
         */

        public String id;
        public String userId;
        /**
         * Note the path data.wallet.wallet: this inner field named wallet is a balance string, not
         * the Wallet object. Balances are text, so "1" must be parsed before it is added to
         * another.
         */
        public String wallet;
        public String playMoney;
        public String bonusPoints;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getWallet() {
            return wallet;
        }

        public String getPlayMoney() {
            return playMoney;
        }

        public String getBonusPoints() {
            return bonusPoints;
        }
    }
}
