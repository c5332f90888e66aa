package com.midero.aBkManager.status;

/**
 * Notice that the order-entry rules of a category (tick table, jump prices) were sent again;
 * listeners rebuild their price ladders from the category's FeedCache.
 */
public class StatusInfo {
}
