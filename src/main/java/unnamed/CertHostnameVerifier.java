/*
 * Checks whether a TLS server's leaf certificate names the host being connected to, for use as a
 * HostnameVerifier. verify accepts only hosts that pass isUtf8Safe, takes the first peer
 * certificate and hands it to matchesCertificate. matchesCertificate picks IP or DNS matching by
 * testing the host against HostPatterns.ipPattern. Both paths read subject alternative names
 * through getSubjectAltNames, and the subject common name is never consulted, so a certificate
 * without a matching alternative name never verifies.
 */
package unnamed;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class CertHostnameVerifier implements HostnameVerifier {
   /**
    * The class has no other fields, so callers can reuse this one instance.
    */
   public static final CertHostnameVerifier INSTANCE = new CertHostnameVerifier();

   // Collects the subject alternative names of the given type (2: DNS name, 7: IP address)
   public static List getSubjectAltNames(X509Certificate certificate, int type) {
      List altNames;
      try {
         // Each entry is a list whose first item is the Integer type tag and whose second is the
         // name; a certificate without the extension yields null, which becomes an empty list.
         Collection<List<?>> source = certificate.getSubjectAlternativeNames();
         if (source == null) {
            altNames = Collections.emptyList();
            return altNames;
         }

         List result = new ArrayList();
         Iterator entries = source.iterator();

         while(entries.hasNext()) {
            List entry = (List)entries.next();
            // Entries that are null, shorter than two items or of another type are skipped, as are
            // null values; Checks.areEqual compares the tag with the boxed type argument.
            if (entry != null && entry.size() >= 2 && Checks.areEqual(entry.get(0), type)) {
               Object value = entry.get(1);
               if (value != null) {
                  result.add((String) value);
               }
            }
         }

         altNames = result;
      } catch (CertificateParsingException e) {
         // A malformed extension is treated like a missing one, so the caller sees no names and
         // reports no match.
         altNames = Collections.emptyList();
      }

      return altNames;
   }

   // True when the UTF-8 byte length equals the char count, i.e. the string is plain ASCII
   public static boolean isUtf8Safe(String string) {
      int start = string.length();
      int end = string.length();
      if (start < 0) {
         ArgumentChecks.fail(Strings.format(start, "endIndex < beginIndex: ", " < 0"));
         return false;
      } else if (end > string.length()) {
         ArgumentChecks.checkEndIndex("endIndex > string.length: ", end, " > ", string.length());
         return false;
      }

      long utf8Length = 0L;
      int i = 0;

      // Sums the UTF-8 encoded length: 1 byte below 0x80, 2 below 0x800, 4 for a high surrogate
      // followed by a low one (consuming both chars), 1 for an unpaired surrogate and 3 otherwise.
      // For "héllo" the é adds 2, giving 6 against 5 chars, so the result is false.
      while (i < end) {
         char c = string.charAt(i);
         if (c < 0x80) {
            utf8Length += 1L;
            ++i;
         } else if (c < 0x800) {
            utf8Length += 2L;
            ++i;
         } else if (c >= '\uD800' && c <= '\uDFFF') {
            int low = i + 1 < end ? string.charAt(i + 1) : 0;
            if (c <= '\uDBFF' && low >= '\uDC00' && low <= '\uDFFF') {
               utf8Length += 4L;
               i += 2;
            } else {
               utf8Length += 1L;
               ++i;
            }
         } else {
            utf8Length += 3L;
            ++i;
         }
      }

      return end == (int) utf8Length;
   }

   public static boolean matchesCertificate(String szHost, X509Certificate certificate) {
      boolean match;
      // A host matching the IP pattern is compared only with IP-address entries (type 7), never
      // with DNS names.
      if (((Pattern) HostPatterns.ipPattern.pattern).matcher(szHost).matches()) {
         // IP addresses are compared in canonical form against the IP entries
         String name = ByteStringUtil.normalizeHost(szHost);
         List candidates = getSubjectAltNames(certificate, 7);
         if (candidates.isEmpty()) {
            return false;
         }

         Iterator candidateIterator = candidates.iterator();

         while (true) {
            if (!candidateIterator.hasNext()) {
               return false;
            }

            String candidate = (String) candidateIterator.next();
            // The first candidate whose normalized form equals the normalized host wins; running
            // out of candidates returns false.
            if (Checks.areEqual(name, ByteStringUtil.normalizeHost(candidate))) {
               return true;
            }
         }
      } else {
         // Only hosts passing isUtf8Safe are lower-cased, and Locale.US keeps the result
         // independent of the device locale.
         if (isUtf8Safe(szHost)) {
            szHost = szHost.toLowerCase(Locale.US);
         }

         List altNames = getSubjectAltNames(certificate, 2);
         if (altNames.isEmpty()) {
            return false;
         }

         Iterator iterator = altNames.iterator();

         do {
            if (!iterator.hasNext()) {
               return false;
            }

            String altHost = (String) iterator.next();
            // Malformed names (empty, leading dot, or ending in two dots) on either side reject
            // only this candidate: continue jumps to the while test, where match is false, so the
            // next alternative name is tried.
            if (szHost.length() == 0 ||
                    szHost.startsWith(".") ||
                    szHost.endsWith("..") ||
                    altHost == null ||
                    altHost.length() == 0 ||
                    altHost.startsWith(".") ||
                    altHost.endsWith("..")) {
               match = false;
               continue;
            }

            // Both names get a trailing dot so that the absolute form "example.com." compares
            // equal to "example.com".
            if (!szHost.endsWith(".")) {
               szHost = szHost + ".";
            }

            if (!altHost.endsWith(".")) {
               altHost = altHost + ".";
            }

            if (isUtf8Safe(altHost)) {
               altHost = altHost.toLowerCase(Locale.US);
            }
            if (!StringUtils.contains(altHost, "*", false)) {
               match = szHost.equals(altHost);
            } else if (!altHost.startsWith("*.") ||
                    StringUtils.indexOf(altHost, '*', 1, 4) != -1 ||
                    szHost.length() < altHost.length() ||
                    "*.".equals(altHost)) {
               // A wildcard must be the whole leftmost label (a "*." prefix) with no further '*'
               // after it, may not be the bare "*.", and the host must be at least as long as the
               // pattern.
               match = false;
            } else {
               // A wildcard covers exactly one leftmost label
               String pattern = altHost.substring(1);
               if (!szHost.endsWith(pattern)) {
                  match = false;
               } else {
                  // The part of the host before the pattern must hold no dot. Example: pattern
                  // ".example.com." leaves prefix "a" for host "a.example.com.", which matches,
                  // while "a.b.example.com." leaves "a.b", whose dot makes lastIndexOf return 1,
                  // so it fails.
                  int dotCount = szHost.length() - pattern.length();
                  if (dotCount <= 0) {
                     match = true;
                  } else {
                     match = StringUtils.lastIndexOf(szHost, '.', dotCount - 1, 4) == -1;
                  }
               }
            }
         } while (!match);

         // Reached only when some candidate set match to true.
         return true;
      }
   }

   @Override
   public final boolean verify(String szHost, SSLSession session) {
      // Hosts failing isUtf8Safe are refused before any certificate is read.
      if (isUtf8Safe(szHost)) {
         try {
            // Index 0 is the peer's own certificate; an unauthenticated peer makes
            // getPeerCertificates throw SSLPeerUnverifiedException, an SSLException, which is
            // reported as no match.
            Certificate certificates = session.getPeerCertificates()[0];
            return matchesCertificate(szHost, (X509Certificate) certificates);
         } catch (SSLException e) {
            return false;
         }
      }

      return false;
   }
}
