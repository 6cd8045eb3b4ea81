/*
 * Holds one store item. The identifier and type are always set; the longer constructor adds the
 * description, title, price and currency taken from store details. ProductType ordinals double as
 * the numeric purchase type in JSON, so the order of the enum constants matters.
 */
package com.priletec.kkpay;

public class Product {


    private String productIdentifier;
    public ProductType purchasetype;
    private String localizedDescription;
    public String localizedTitle;
    public String price;
    public String currencyCode;



    /**
     * Order fixes the ordinals: Consume=0, NonConsume=1, Subs=2. These values are read from
     * incoming JSON and written into FETCH messages.
     */
    public enum ProductType {
        Consume,
        NonConsume,
        Subs
    }

    /**
     * Used when only the identifier and type are known, for example from JSON input. Every other
     * field stays null.
     */
    public Product(String productIdentifier, ProductType purchasetype) {
        this.productIdentifier = productIdentifier;
        this.purchasetype = purchasetype;
    }

    protected Product(String productIdentifier, ProductType purchasetype, String localizedDescription, String localizedTitle, String price,String currencyCode) {
        this.productIdentifier = productIdentifier;
        this.purchasetype = purchasetype;
        this.localizedDescription = localizedDescription;
        this.localizedTitle = localizedTitle;
        this.price = price;
        this.currencyCode = currencyCode;
    }



    public String getProductIdentifier() {
        return productIdentifier;
    }

    public ProductType getPurchasetype() {
        return purchasetype;
    }

    public String getLocalizedDescription() {
        return localizedDescription;
    }

    public String getLocalizedTitle() {
        return localizedTitle;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getPrice() {
        return price;
    }

    /**
     * currencyCode is not included in this text.
     */
    @Override
    public String toString() {
        return "Product{" +
                "productIdentifier='" + productIdentifier + '\'' +
                ", purchasetype=" + purchasetype +
                ", localizedDescription='" + localizedDescription + '\'' +
                ", localizedTitle='" + localizedTitle + '\'' +
                ", price='" + price + '\'' +
                '}';
    }
}
