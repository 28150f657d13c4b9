/*
 * Single Comparator whose kind, fixed at construction, selects one of eighteen ordering rules
 * (kinds 0 to 16 plus a default) over unrelated element types such as byte arrays, timed entries,
 * lists of branches and condition suppliers. Each rule casts both arguments to the type it
 * expects, so passing other types throws ClassCastException. Kind 10 builds fresh instances of
 * kinds 13 and 14 to find each list's maximum branch, so the rules reuse one another.
 */
package app.dispatch3;

import chains.CompareChain;

import conditions.ReactiveConditionSupplier;

import io.dcloud.uniappxv.w3_2;
import io.dcloud.uniappxv.y3_2;
import io.dcloud.uts.UTSArray;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import selection.NativeViewBranch;

public final class ComparatorKind implements Comparator {
  public final int kind;

  public ComparatorKind(int kind) {
    this.kind = kind;
  }

  @Override
  public final int compare(Object o1, Object o2) {
    switch(kind) {
      case 0:
        return y3_2.a((w3_2) o1, (w3_2) o2);
      case 1:
        // shorter arrays first, then bytewise
        byte[] a = (byte[]) o1;
        byte[] b = (byte[]) o2;
        if (a.length != b.length) {
          // Lengths are never negative, so this difference never overflows; lengths 2 and 5 give
          // -3.
          return a.length - b.length;
        }
        for (int i = 0; i < a.length; i++) {
          byte x = a[i];
          byte y = b[i];
          if (x != y) {
            // Bytes are signed, so 0x80 (-128) sorts before 0x01.
            return x - y;
          }
        }
        return 0;
      case 2:
        entries.OrderedEntry ea = (entries.OrderedEntry) o1;
        entries.OrderedEntry eb = (entries.OrderedEntry) o2;
        return Integer.compare(ea.position.index, eb.position.index);
      case 3:
        entries.TimedEntry ta = (entries.TimedEntry) o1;
        entries.TimedEntry tb = (entries.TimedEntry) o2;
        return Long.compare(ta.timestamp, tb.timestamp);
      case 4:
        return UTSArray.i(o1, o2);
      case 5:
        names.NamedEntry na = (names.NamedEntry) o1;
        names.NamedEntry nb = (names.NamedEntry) o2;
        // Lexicographic by UTF-16 code units; a null name throws NullPointerException.
        return na.name.compareTo(nb.name);
      case 6:
        keys.MultiKey pa = (keys.MultiKey) o1;
        keys.MultiKey pb = (keys.MultiKey) o2;
        return CompareChain.comparator
            .thenLong(pa.primary, pb.primary)
            .thenLong(pa.secondary, pb.secondary)
            .thenInt(pa.tertiary, pb.tertiary)
            .result();
      case 7:
        requests.RequestCallback ra = (requests.RequestCallback) o1;
        requests.RequestCallback rb = (requests.RequestCallback) o2;
        // Reversed operands give descending priority: priorities 5 and 2 yield -3, so 5 sorts
        // first.
        return rb.priority - ra.priority;
      case 8:
        // -1 sorts first
        Integer ia = (Integer) o1;
        Integer ib = (Integer) o2;
        // Traces: (-1, 4) gives -1, (4, -1) gives 1, and (3, 7) gives -4.
        return ia == -1 ? (ib == -1 ? 0 : -1) : (ib == -1 ? 1 : ia - ib);
      case 9:
        List lista = (List) o1;
        List listb = (List) o2;
        // Only each list's first slot counts; an empty list throws IndexOutOfBoundsException.
        selection.Slot sa = (selection.Slot) lista.get(0);
        selection.Slot sb = (selection.Slot) listb.get(0);
        return Integer.compare(sa.order, sb.order);
      case 10:
        List plist = (List) o1;
        List qlist = (List) o2;
        // Lists compare first by their greatest branch under kind 13, then by size, then by their
        // greatest branch under kind 14; Collections.max throws NoSuchElementException on an empty
        // list.
        NativeViewBranch pmax = (NativeViewBranch) Collections.max(plist, new ComparatorKind(13));
        NativeViewBranch qmax = (NativeViewBranch) Collections.max(qlist, new ComparatorKind(13));
        return chains.ChainBuilder.start(NativeViewBranch.compare(pmax, qmax))
            .thenInt(plist.size(), qlist.size())
            .then(
                (NativeViewBranch) Collections.max(plist, new ComparatorKind(14)),
                (NativeViewBranch) Collections.max(qlist, new ComparatorKind(14)),
                new ComparatorKind(14))
            .result();
      case 11:
        // Without a comparator, Collections.max uses the groups' natural ordering, so the elements
        // must be Comparable.
        return ((selection.Group) Collections.max((List) o1))
            .compareWith((selection.Group) Collections.max((List) o2));
      case 12:
        return ((selection.Step) ((List) o1).get(0)).compareWith((selection.Step) ((List) o2).get(0));
      case 13:
        return NativeViewBranch.compare((NativeViewBranch) o1, (NativeViewBranch) o2);
      case 14:
        NativeViewBranch na2 = (NativeViewBranch) o1;
        NativeViewBranch nb2 = (NativeViewBranch) o2;
        // Only the first branch's flag and enabled decide whether the shared defaultType or a copy
        // of it is used for both links.
        boolean chosen = na2.flag && na2.enabled;
        int ord = na2.rank;
        chains.TypeRef ref = chosen ? selection.DefaultTypes.defaultType : selection.DefaultTypes.defaultType.copy();
        return CompareChain.comparator
            .then(na2.key, nb2.key, ref)
            .then(ord, nb2.rank, ref)
            .result();
      case 15:
        ReactiveConditionSupplier sa2 = (ReactiveConditionSupplier) o1;
        ReactiveConditionSupplier sb2 = (ReactiveConditionSupplier) o2;
        return sa2.order - sb2.order;
      case 16:
        ReactiveConditionSupplier a2 = (ReactiveConditionSupplier) o1;
        ReactiveConditionSupplier b2 = (ReactiveConditionSupplier) o2;
        // Float.compare puts NaN after every other value and -0.0 before 0.0.
        return Float.compare(a2.weight, b2.weight);
      default:
        ranking.KeyEntry ke1 = (ranking.KeyEntry) o1;
        ranking.KeyEntry ke2 = (ranking.KeyEntry) o2;
        // Swapped operands give descending priority.
        return Integer.compare(ke2.priority, ke1.priority);
    }
  }
}
