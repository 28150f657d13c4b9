/*
 * Static helpers with no shared purpose: byte escaping, stripping a package prefix, the last
 * element of a stepped range, a recursive check over overridden members, scope filtering, set
 * merging, stream reading, class id parsing, type attributes built from a default-argument mask, a
 * one-time native library load, and tagging a media format with a log session. The only state they
 * share is the flag that guards the native load.
 */
package com.facebook.imagepipeline.nativecode;

import android.media.MediaFormat;
import android.media.metrics.LogSessionId;

import attributes.TypeAttributes;

import builtins.SpecialMembers;

import kotlin.collections.AbstractCollection;
import kotlin.collections.CollectionsKt;

import com.google.android.gms.internal.play_billing.l1_2;

import descriptorutil.DescriptorNames;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import lists.CompactList;

import media.Candidate;

import naming.ClassId;

import params.TypeParameter;

import resolve.DescriptorChecks;

import scopes.EmptyScope;
import scopes.Scope;

import kotlin.collections.SetsKt;

import kotlin.text.StringsKt;

import typesystem.TypeUsage;

public abstract class b_2 {
  /**
   * Set only after the load returns, under the class lock, so a failed load leaves it false and
   * the next call tries again.
   */
  public static boolean a;

  public abstract void i(String message);

  public boolean d(Candidate candidate) {
    return true;
  }

  /**
   * Printable ASCII bytes are copied as they are, quotes, backslash and common control bytes get
   * their backslash escapes, and any other byte becomes a backslash plus three octal digits; for
   * byte -1 the int shifts give 3, 7 and 7, so it prints as \377.
   */
  public static String p(l1_2 input) {
    StringBuilder result = new StringBuilder(input.j());
    for (int i = 0; i < input.j(); i++) {
      byte b = input.h(i);
      switch (b) {
        case 7:
          result.append("\\a");
          break;
        case 8:
          result.append("\\b");
          break;
        case 12:
          result.append("\\f");
          break;
        case 10:
          result.append("\\n");
          break;
        case 13:
          result.append("\\r");
          break;
        case 9:
          result.append("\\t");
          break;
        case 11:
          result.append("\\v");
          break;
        case 92:
          result.append("\\\\");
          break;
        case 39:
          result.append("\\'");
          break;
        case 34:
          result.append("\\\"");
          break;
        default:
          if (b >= 32 && b <= 126) {
            result.append((char) b);
            break;
          }
          result.append('\\');
          result.append((char) (((b >>> 6) & 0x3) + 48));
          result.append((char) (((b >>> 3) & 0x7) + 48));
          result.append((char) ((b & 0x7) + 48));
          break;
      }
    }
    return result.toString();
  }

  /**
   * Returns fqName relative to the package: with package a.b, a.b.C becomes C and a.b itself
   * becomes ROOT. A name outside the package, such as a.bc.D (the dot check rules it out), and any
   * name under a root package come back unchanged.
   */
  public static final naming.QualifiedName m(naming.QualifiedName fqName, naming.QualifiedName packageFqName) {
    packageFqName.getClass();
    naming.RawQualifiedName parent = fqName.raw;
    naming.RawQualifiedName packageName = packageFqName.raw;
    if (!fqName.equals(packageFqName) && !packageName.isRoot()) {
      String name = parent.value;
      String prefix = packageName.value;
      if (!StringsKt.startsWith(name, prefix, false) || name.charAt(prefix.length()) != '.') {
        return fqName;
      }
    }
    if (!packageName.isRoot()) {
      if (fqName.equals(packageFqName)) {
        return naming.QualifiedName.ROOT;
      }
      fqName = new naming.QualifiedName(parent.value.substring(packageName.value.length() + 1));
    }
    return fqName;
  }

  /**
   * Returns the last value that a range from start toward finalValue by increment actually
   * reaches, by aligning finalValue with start modulo the step. Start 0, end 10, increment 3 gives
   * remainders 1 and 0, slope 1, result 9; start 10, end 0, increment -3 gives 1. A range that is
   * already empty returns finalValue.
   */
  public static final int f(int start, int finalValue, int increment) {
    if (increment > 0) {
      if (start < finalValue) {
        int endRemainder = finalValue % increment;
        int endMod = endRemainder < 0 ? endRemainder + increment : endRemainder;
        int startRemainder = start % increment;
        int slope = (endMod - (startRemainder < 0 ? startRemainder + increment : startRemainder)) % increment;
        return finalValue - (slope < 0 ? slope + increment : slope);
      }
    } else {
      if (increment >= 0) {
        // A zero step is passed on with this message; 0 comes back only if that call returns.
        okhttp3.a_2.q("Step is zero.");
        return 0;
      }
      if (start > finalValue) {
        int step = -increment;
        int startRemainder = start % step;
        int startMod = startRemainder < 0 ? startRemainder + step : startRemainder;
        int endRemainder = finalValue % step;
        int slope = (startMod - (endRemainder < 0 ? endRemainder + step : endRemainder)) % step;
        return (slope < 0 ? slope + step : slope) + finalValue;
      }
    }
    return finalValue;
  }

  /**
   * True when the short name is in the special set and the member is either listed by full name
   * with no value parameters or overrides such a member; overridden descriptors are searched depth
   * first, stopping at the first match.
   */
  public static boolean g(descriptors.CallableMemberDescriptor cls) {
    cls.getClass();
    if (!SpecialMembers.SHORT_NAMES.contains(cls.getName())) {
      return false;
    }
    if (CollectionsKt.contains(SpecialMembers.FQ_NAMES, DescriptorNames.fqNameOf(cls)) && cls.getValueParameters().isEmpty()) {
      return true;
    }
    if (DescriptorChecks.isOverrideCandidate(cls)) {
      Collection supertypes = cls.getOverriddenDescriptors();
      supertypes.getClass();
      if (supertypes.isEmpty()) {
        return false;
      }
      Iterator<descriptors.CallableMemberDescriptor> iterator = supertypes.iterator();

      while (iterator.hasNext()) {
        descriptors.CallableMemberDescriptor supertype = iterator.next();
        if (g(supertype)) {
          return true;
        }
      }

      return false;
    }

    return false;
  }

  /**
   * Keeps the non-null scopes that are not the shared empty scope, in input order; a non-null item
   * that is not a Scope makes the cast throw.
   */
  public static final CompactList h(ArrayList items) {

    CompactList result = new CompactList();

    for (Object item : items) {
      if (item != null) {
        Scope supertypeController = (Scope) ((Scope) item);
        if (supertypeController != EmptyScope.INSTANCE) {
          result.add(item);
        }
      }
    }

    return result;
  }

  public static final void k(Object[] array, int fromIndex, int toIndex) {
    array.getClass();

    while (fromIndex < toIndex) {

      array[fromIndex] = null;

      ++fromIndex;
    }

  }

  /**
   * Formats length elements starting at offset as [a, b], printing a self-reference as a
   * placeholder so a collection that contains itself does not recurse forever.
   */
  public static final String a(Object[] array, int offset, int length, AbstractCollection receiver) {
    StringBuilder sb = new StringBuilder(2 + length * 3);
    sb.append("[");
    for (int i = 0; i < length; ++i) {
      if (i > 0) {
        sb.append(", ");
      }

      Object e = array[offset + i];
      if (e != receiver) {
        sb.append(e);
      } else {
        sb.append("(this Collection)");
      }
    }

    sb.append("]");
    return sb.toString();
  }

  /**
   * An empty other returns thisCollection as it is, even when it is null, and a null
   * thisCollection returns other itself. A LinkedHashSet is grown in place; any other collection
   * is copied first and left untouched.
   */
  public static final Collection b(Collection thisCollection, Collection other) {
    other.getClass();
    if (other.isEmpty()) {
      return thisCollection;
    } else if (thisCollection == null) {
      return other;
    } else {
      if (thisCollection instanceof LinkedHashSet) {
        ((LinkedHashSet) thisCollection).addAll(other);
        return thisCollection;
      } else {
        Set set = (Set) (new LinkedHashSet(thisCollection));
        set.addAll(other);
        return (Collection) set;
      }
    }
  }

  public static final byte[] j(InputStream receiver) {
    try {
      ByteArrayOutputStream bufferBuilder = new ByteArrayOutputStream(Math.max(8192, receiver.available()));
      c(receiver, (OutputStream) bufferBuilder, 8192);
      byte[] buffer = bufferBuilder.toByteArray();
      buffer.getClass();
      return buffer;
    } catch (Throwable thrown) {
      // Rethrows the original throwable, including a checked IOException from the read, without
      // wrapping it.
      throw sneakyThrow(thrown);
    }
  }

  public static final long c(InputStream receiver, OutputStream out, int bufferSize) throws IOException {

    receiver.getClass();
    out.getClass();

    byte[] buffer = new byte[bufferSize];
    long bytesCopied = 0L;

    // Copies until read returns a negative count, and totals every byte written.
    for (int bytesRead = receiver.read(buffer); bytesRead >= 0; bytesRead = receiver.read(buffer)) {
      out.write(buffer, 0, bytesRead);
      bytesCopied += (long) bytesRead;
    }

    return bytesCopied;
  }

  /**
   * A leading dot marks the id as local. The part before the last slash becomes the package, with
   * slashes turned into dots, and the rest becomes the relative name: kotlin/collections/Map.Entry
   * gives kotlin.collections and Map.Entry, and a path with no slash gets an empty package.
   */
  public static final ClassId o(String path) {

    boolean local = StringsKt.startsWith(path, ".", false);
    String relPath = local ? path.substring(1) : path;
    int slash = relPath.lastIndexOf('/');
    String substringBeforeLast = slash == -1 ? "" : relPath.substring(0, slash);
    naming.QualifiedName parentFqName = new naming.QualifiedName(
        Objects.requireNonNull(substringBeforeLast.replace('/', '.')));
    naming.QualifiedName relativeName = new naming.QualifiedName(StringsKt.substringAfterLast(relPath, '/', relPath));
    return new ClassId(parentFqName, relativeName, local);
  }

  /**
   * Each mask bit marks an omitted argument: bit 1 forces flag to false, bit 2 turns the second
   * flag off (it is true otherwise), and bit 4 drops the parameter, which otherwise becomes a
   * one-element set.
   */
  public static TypeAttributes n(TypeUsage usage, boolean flag, TypeParameter parameter, int mask) {
    if ((mask & 1) != 0) {
      flag = false;
    }

    boolean defaultFlag;
    defaultFlag = (mask & 2) == 0;

    if ((mask & 4) != 0) {
      parameter = null;
    }

    Set parameters = parameter != null ? SetsKt.setOf(parameter) : null;
    TypeAttributes scope = new TypeAttributes(usage, defaultFlag, flag, parameters, 34);
    return scope;
  }

  public static void e() {
    synchronized (b_2.class) {
      if (!a) {
        nativeloader.NativeLoader.loadLibrary("native-imagetranscoder");
        a = true;
      }

    }

  }

  public static void l(MediaFormat format, LogSessionId logSessionId) {
    LogSessionId none = LogSessionId.LOG_SESSION_ID_NONE;
    // The key is set only for a real session id; the none value leaves the format unchanged.
    if (!mediacompat.SessionIds.isNone(logSessionId)) {
      format.setString("log-session-id", logSessionId.getStringId());
    }
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
