// Stand-in for Play Billing's BillingFlowParams (renamed in the tree): the built purchase-flow parameters.
package flow;

import com.google.android.gms.internal.play_billing.t_2;
import java.util.ArrayList;
import update.UpdateParams;

public final class FlowParams {
    public boolean hasPackageName;
    public String accountId;
    public UpdateParams updateParams;
    public ArrayList<Object> extraParams;
    public t_2<?> productDetailsList;
}
