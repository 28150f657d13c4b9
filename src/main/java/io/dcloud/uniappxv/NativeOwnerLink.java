package io.dcloud.uniappxv;

public final class NativeOwnerLink implements OnBackClickListener {
    public final TabShellView owner;

    public NativeOwnerLink(TabShellView tabShellView) {
        this.owner = tabShellView;
    }

    @Override
    public void onBackClick() {
        // The back action goes through its owner page's activity, as the system back key does.
        io.dcloud.uniappxv.activity.UniPageActivity activity = owner.getPage().getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
