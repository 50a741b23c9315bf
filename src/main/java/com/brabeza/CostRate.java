package com.brabeza;

/**
 * A cost rate: an amount of money per hour that can be changed.
 */
public class CostRate {
    private double amount;

    /**
     * Creates a cost rate.
     * @param amount The amount per hour.
     */
    public CostRate(double amount) {
        this.amount = amount;
    }

    /**
     * Get the amount per hour.
     * @return The amount.
     */
    public double getAmount() {
        return amount;
    }

    /**
     * Set the amount per hour.
     * @param amount The new amount.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }
}
