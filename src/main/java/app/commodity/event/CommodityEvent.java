/*
 * Holds a single event constant, ExchangeSuc, which carries no data of its own.
 */
package app.commodity.event;

public enum CommodityEvent {
    ExchangeSuc
}
