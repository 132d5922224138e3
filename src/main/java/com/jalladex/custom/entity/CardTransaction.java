package com.jalladex.custom.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One year of a card's history.
 */
public class CardTransaction implements Serializable {
    /**
     * The year every item in tran belongs to.
     */
    public String year;
    public List<CardTransactionItem> tran;
}
