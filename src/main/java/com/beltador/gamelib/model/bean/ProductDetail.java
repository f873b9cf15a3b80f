/*
 * Plain data holder for one product. Its fields are public, and the matching getters and setters
 * neither check nor convert values.
 */
package com.beltador.gamelib.model.bean;

/**
 * One store product as reported to the game. price and currency stay null for subscriptions.
 */
public class ProductDetail {

    /**
     * Like the other four fields, id starts as null and stays null until it is set.
     */
    public String id;
    public String name;
    public String desc;
    /**
     * Kept as text rather than a number, so no numeric parsing or rounding happens here.
     */
    public String price;
    public String currency;

    public String getCurrency() {
        return currency;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
