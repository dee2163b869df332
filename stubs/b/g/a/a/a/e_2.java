/*
 * Stand-in for a generic LiveData of an outside library that the code names only by its shrunk
 * name (GenericLiveData extends it; the library could not be identified): a MutableLiveData.
 */
package b.g.a.a.a;

import androidx.lifecycle.MutableLiveData;

public class e_2<T> extends MutableLiveData<T> {
}
