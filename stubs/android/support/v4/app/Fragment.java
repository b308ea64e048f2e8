//Stand-in for the v4 support library's Fragment (not served by any registry): a framework Fragment, so layouts' <fragment>
//tags, child fragments and the back stack are the framework's; like the support library it lets its activity receive
//the results of the activities it starts.
package android.support.v4.app;

import android.content.Intent;

public class Fragment extends android.app.Fragment {

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        //the activity gets the result (onActivityResult), not the fragment
        getActivity().startActivityForResult(intent, requestCode);
    }
}
