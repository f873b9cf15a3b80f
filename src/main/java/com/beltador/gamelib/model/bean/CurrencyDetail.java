package com.beltador.gamelib.model.bean;

/**
 * How one currency is shown: format has "%s" where the amount goes, align is 0 when the symbol
 * comes before the amount and 1 when after.
 */
public class CurrencyDetail {

    public String code;
    public String symbol;
    public String format;
    public int align;

    public int getAlign() {
        return align;
    }

    public String getCode() {
        return code;
    }

    public String getFormat() {
        return format;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
