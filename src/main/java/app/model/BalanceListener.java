package app.model;

/**
 * Receives the wallet balance that AccountFetcher loads, as text with two decimals.
 */
public interface BalanceListener {
    void onBalanceLoaded(String balance);
}
