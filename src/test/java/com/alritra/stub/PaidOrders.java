package com.alritra.stub;

/** Tests only: marks an order of the server stand-in paid, as WeChat's pay notice would; its diamonds go to its user. */
public final class PaidOrders {

    public static void markPaid(GameServer server, String orderId) {
        synchronized (server) {
            GameServer.PayOrder o = server.payOrders.get(orderId);
            if (!o.action.equals("success")) server.diamonds.put(o.userId, server.balance(o.userId) + o.diamonds);
            o.action = "success";
        }
    }
}
