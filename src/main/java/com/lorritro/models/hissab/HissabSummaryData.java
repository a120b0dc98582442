/*
 * Plain mutable holder of six boxed Double totals: balance, cash in hand, expenses, income, money
 * to give and money to receive. No total is derived from another here; each holds only what a
 * caller sets, and the class has no parcel support.
 */
package com.lorritro.models.hissab;

public class HissabSummaryData {
  /**
   * Boxed totals start as null, so unboxing an unset one into a double throws
   * NullPointerException.
   */
  private Double balance;
  private Double cashInHand;
  private Double expenses;
  private Double income;
  private Double moneyToGive;
  private Double moneyToReceive;

  public HissabSummaryData() {
  }

  public Double getBalance() {
    return balance;
  }

  public Double getCashInHand() {
    return cashInHand;
  }

  public Double getExpenses() {
    return expenses;
  }

  public Double getIncome() {
    return income;
  }

  public Double getMoneyToGive() {
    return moneyToGive;
  }

  public Double getMoneyToReceive() {
    return moneyToReceive;
  }

  public void setBalance(Double balance) {
    this.balance = balance;
  }

  public void setCashInHand(Double cashInHand) {
    this.cashInHand = cashInHand;
  }

  public void setExpenses(Double expenses) {
    this.expenses = expenses;
  }

  public void setIncome(Double income) {
    this.income = income;
  }

  public void setMoneyToGive(Double moneyToGive) {
    this.moneyToGive = moneyToGive;
  }

  public void setMoneyToReceive(Double moneyToReceive) {
    this.moneyToReceive = moneyToReceive;
  }
}
