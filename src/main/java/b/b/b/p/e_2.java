package b.b.b.p;

import com.google.auto.value.AutoValue;

/**
 * Every instance is expected to be an a_2, because c_2 and a_2.equals cast e_2 values to a_2.
 */
@AutoValue
public abstract class e_2 {
}
