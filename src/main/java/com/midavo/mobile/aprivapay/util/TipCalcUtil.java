/*
 * Computes suggested tip amounts for a bill, one for each percentage that
 * BrandUtil.getTipPercentages returns. Results come either as Money keyed by TipPercentage or as
 * user-formatted strings keyed by whole percent for the first three percentages. Both paths use
 * computeTip and roundUpToWholeUnit and follow the same rule: each tip must be strictly larger
 * than the one before, raised by one minor unit when exact or by one whole unit when rounded.
 * calculateTipMoney and calculateTipStrings each repeat this loop, so a rule change in one needs
 * the same change in the other.
 */
package com.midavo.mobile.aprivapay.util;

import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.joda.money.CurrencyUnit;
import org.joda.money.Money;

public class TipCalcUtil {

    //------------------------------------------------------------
    //  TipPercentage
    //------------------------------------------------------------
    public enum TipPercentage {
        /**
         * Rates are built from decimal strings so that each BigDecimal holds its rate exactly.
         */
        FIVE(new BigDecimal(".05")),
        TEN(new BigDecimal(".10")),
        FIFTEEN(new BigDecimal(".15")),
        TWENTY(new BigDecimal(".20")),
        TWENTY_FIVE(new BigDecimal(".25"));

        private BigDecimal rate;

        TipPercentage(BigDecimal f) {
            this.rate = f;
        }

        public BigDecimal getRate() {
            return rate;
        }

        static BigDecimal rateOf(TipPercentage pct) {
            return pct.getRate();
        }
    }

    //------------------------------------------------------------
    //  Public
    //------------------------------------------------------------

    @SuppressWarnings("unchecked")
    public static Map<TipPercentage, Money> calcTipValues(BigDecimal amount, CurrencyUnit currencyUnit, boolean roundedTips) {
        // Casts the raw map from calculateTipMoney, whose entries map TipPercentage to Money.
        return (Map<TipPercentage, Money>) calculateTipMoney(amount, currencyUnit, roundedTips);
    }

    public static Map<TipPercentage, Money> calcReaderTipValues(BigDecimal amount, CurrencyUnit currencyUnit, boolean roundedTips) {
        return calcTipValues(amount, currencyUnit, roundedTips);
    }

    /**
     * Walks the percentages in the order given and keeps min as the last tip placed. Example
     * without rounding, amount 0.05 at 5% and 10%: both compute to 0.01; the first is already
     * above zero and stays 0.01, and the second equals min and becomes 0.02.
     */
    public static Map calculateTipMoney(final BigDecimal amount,
                                        final CurrencyUnit currencyUnit,
                                        final boolean roundedTips) {
        Map<TipPercentage, Money> ret = new HashMap<>();
        Money min = Money.zero(currencyUnit);

        int tipPosition = 1;
        for (TipPercentage tp : BrandUtil.getTipPercentages()) {
            Money tipMoney = computeTip(amount, currencyUnit, tp);

            if (! roundedTips) {
                // Loops while the tip is not above min; on a zero amount the first tip becomes one
                // minor unit.
                while (tipMoney.equals(min) || tipMoney.isLessThan(min)) {
                    tipMoney = tipMoney.plusMinor(1);
                }
                //  Each tip must exceed the previous one, so the current tip becomes the
                //  minimum for the next loop
                min = tipMoney;
            }
            else {
                // Rounded example for 12.00 at 15%, 20% and 25%: 1.80 rounds to 2, 2.40 rounds to
                // 3, and 3.00 stays 3, equals min and becomes 4.
                tipMoney = roundUpToWholeUnit(tipMoney);

                //  The tip cannot be the same value as the previous tip, so increment the tip
                //  amount until no tips are identical
                if (tipPosition != 1) {
                    while (tipMoney.equals(min) || tipMoney.isLessThan(min)) {
                        tipMoney = tipMoney.plusMajor(1);
                    }
                    min = tipMoney;
                } else {
                    //  The first tipping option cannot be lower than one unit of the currency
                    if (tipMoney.isLessThan(Money.ofMajor(currencyUnit, 1))) {
                        tipMoney = Money.ofMajor(currencyUnit, 1);
                    }
                    min = tipMoney;
                }
            }

            // ret is a HashMap, so it does not keep the order of the percentages.
            ret.put(tp, tipMoney);
            tipPosition++;
        }
        return ret;
    }

    /**
     * Runs the same loop as calculateTipMoney but stops after three percentages and stores the
     * CurrencyUtil.formatForUser text under the rate as a whole percent.
     */
    public static Map calculateTipStrings(final BigDecimal amount,
                                        final CurrencyUnit currencyUnit,
                                        final boolean roundedTips) {
        Map<Integer, String> ret = new HashMap<>();
        Money tipMoney;
        Money min = Money.zero(currencyUnit);

        int tipPosition = 1;
        for (TipPercentage tp : BrandUtil.getTipPercentages()) {
            if (tipPosition > 3) {
                break;
            }

            tipMoney = computeTip(amount, currencyUnit, tp);

            if (! roundedTips) {
                while (tipMoney.equals(min) || tipMoney.isLessThan(min)) {
                    tipMoney = tipMoney.plusMinor(1);
                }
                //  Each tip must exceed the previous one, so the current tip becomes the
                //  minimum for the next loop
                min = tipMoney;
            }
            else {
                tipMoney = roundUpToWholeUnit(tipMoney);
                //  The tip cannot be the same value as the previous tip, so increment the tip
                //  amount until no tips are identical
                if (tipPosition != 1) {
                    while (tipMoney.equals(min) || tipMoney.isLessThan(min)) {
                        tipMoney = tipMoney.plusMajor(1);
                    }
                    min = tipMoney;
                } else {
                    //  The first tipping option cannot be lower than one unit of the currency
                    if (tipMoney.isLessThan(Money.ofMajor(currencyUnit, 1))) {
                        tipMoney = Money.ofMajor(currencyUnit, 1);
                    }
                    min = tipMoney;
                }
            }

            String tipMoneyString = CurrencyUtil.formatForUser(tipMoney);
            // The key is the rate times 100 cut to an int, e.g. 0.15 gives 15; two rates with the
            // same whole percent would overwrite each other.
            ret.put(tp.getRate().multiply(new BigDecimal(100)).intValue(), tipMoneyString);
            tipPosition++;
        }
        return ret;
    }

    //------------------------------------------------------------
    //  Internal
    //------------------------------------------------------------

    private static Money roundUpToWholeUnit(Money tip) {
        // Rounds away from zero to no decimals: 1.01 becomes 2, while 2.00 stays 2.
        tip = tip.rounded(0, RoundingMode.UP);
        return tip;
    }

    private static Money computeTip(BigDecimal amount,
                                    CurrencyUnit currencyUnit,
                                    TipPercentage tp) {
        // Multiplies the amount by the rate, rounds toward positive infinity at two decimals, then
        // adds the result to a zero Money in the currency; 10.01 at 15% is 1.5015, which becomes
        // 1.51.
        return Money.zero(currencyUnit)
                .plus(amount.multiply(TipPercentage.rateOf(tp))
                        .setScale(2, RoundingMode.CEILING));
    }

}
