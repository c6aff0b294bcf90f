package model;

/**
 * Receives the menu status flags that the menu-status request loads.
 */
public interface StatusListener {
    void onStatusLoaded(Boolean moneyTransferStatus, Boolean aepsStatus, Boolean rechargeStatus, Boolean payoutStatus, Boolean carousel, Boolean lockScreen);
}
