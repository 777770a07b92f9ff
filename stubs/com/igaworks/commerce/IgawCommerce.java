/* Stand-in for IGAWorks' commerce constants (not the real SDK). */
package com.igaworks.commerce;

public class IgawCommerce {
    public enum Currency {
        JP_JPY, US_USD, KR_KRW
    }

    public enum IgawPaymentMethod {
        CreditCard, BankTransfer, MobilePayment
    }
}
