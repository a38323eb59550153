package billing.purchase;

/**
 * Run on every onResume: reads the owned purchases again and applies them.
 */
public class ConnectTask implements Runnable {
    public final BillingManager manager;

    public ConnectTask(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.readPurchases();
    }
}
