// Part of the backend stand-in (the operator's web service): the one place where each area of the
// app registers its endpoints. One line per area.
package backend;

final class Areas {

    private Areas() {
    }

    static void register(BackendServer server) {
        new AuthArea(server);
        new AccountArea(server);
        new RechargeArea(server);
        new HomeArea(server);
        new BillArea(server);
        new ReportsArea(server);
        new WalletArea(server);
        new ProfileArea(server);
        new PanelArea(server);
        new AepsArea(server);
        new IpayArea(server);
        new EkoArea(server);
        new SpaisaArea(server);
        new RblArea(server);
        new ClareArea(server);
    }
}
