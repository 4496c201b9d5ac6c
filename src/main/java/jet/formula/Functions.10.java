package jet.formula;
import java.util.ArrayList;
import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDouble;
import jet.connect.DbValue;

public class Functions {
    /**
     * Slots 2, 4 and 5 are cast to DbDouble, DbBit and DbChar below, so they must hold those types
     * before any method here runs; a new array holds only nulls. String and boolean results are
     * written into these slots and that same instance is returned. A later call therefore
     * overwrites a result a caller still holds.
     */
    DbValue[] cache = new DbValue[33];
    private static final String ForEachHalfMonth = "for each half month";
    private static Hashtable ipmtTable;

    public DbChar replaceString(DbChar dc, DbChar dc1, DbChar dc2, DbBigInt dbi) {
        return this.replaceString(dc, dc1, dc2, dbi, new DbBigInt(-1L), new DbBigInt(0L));
    }

    public DbChar replaceString(DbChar dc, DbChar dc1, DbChar dc2, DbBigInt dbi, DbBigInt dbi1) {
        return this.replaceString(dc, dc1, dc2, dbi, dbi1, new DbBigInt(0L));
    }

    // dbi: 1-based start position, dbi1: maximum number of replacements (-1 = all),
    // dbi2: 0 = case-sensitive, 1 = case-insensitive
    public DbChar replaceString(DbChar dc, DbChar dc1, DbChar dc2, DbBigInt dbi, DbBigInt dbi1, DbBigInt dbi2) {
       if (dc.bNull || dc1.bNull || dc2.bNull) {
          this.cache[5].bNull = true;
          return (DbChar)this.cache[5];
       } else {
          // Positions 0 and 1 both start at the first character. A start past the end is clamped
          // so that the last character is still searched. Example: "aXbXc" with "X" -> "-" from
          // position 3 keeps "aX" and gives "aXb-c".
          int i = (int)dbi.value;
          if (i > dc.value.length()) {
             i = dc.value.length();
          }

          if (i - 1 >= 0) {
             --i;
          }

          if (dbi2.value == 0L) {
             String s = dc.value.substring(0, i);
             String s1 = dc.value.substring(i);
             String s2 = dc1.value;
             String s3 = dc2.value;
             int j = 0;
             int k = 0;
             int l = s2.length();
             int i1 = 0;

             StringBuffer stringbuffer;
             int j1;
             // The search resumes after the match just replaced, so text that a replacement
             // inserts is never matched again. A limit of -1 replaces every occurrence.
             for(stringbuffer = new StringBuffer(); (j1 = s1.indexOf(s2, k)) != -1 && (i1 < dbi1.value || dbi1.value == -1L); ++i1) {
                stringbuffer = stringbuffer.append(s1.substring(k, j1)).append(s3);
                k = j1 + l;
             }

             stringbuffer = stringbuffer.append(s1.substring(k, s1.length()));
             this.cache[5].bNull = false;
             ((DbChar)this.cache[5]).value = s + stringbuffer.toString();
             return (DbChar)this.cache[5];
          } else if (dbi2.value == 1L) {
             String s4 = dc.value.substring(0, i);
             String s5 = dc.value.substring(i);
             String s6 = dc2.value;
             // Matches are found in a lower-cased copy but cut from the original text. The
             // positions agree only while toLowerCase leaves the length unchanged.
             String s7 = dc1.value.toLowerCase();
             String s8 = s5.toLowerCase();
             int k1 = 0;
             int l1 = 0;
             int i2 = s7.length();
             int j2 = 0;

             StringBuffer stringbuffer1;
             int k2;
             for(stringbuffer1 = new StringBuffer(); (k2 = s8.indexOf(s7, l1)) != -1 && (j2 < dbi1.value || dbi1.value == -1L); ++j2) {
                stringbuffer1 = stringbuffer1.append(s5.substring(l1, k2)).append(s6);
                l1 = k2 + i2;
             }

             stringbuffer1 = stringbuffer1.append(s5.substring(l1, s8.length()));
             this.cache[5].bNull = false;
             ((DbChar)this.cache[5]).value = s4 + stringbuffer1.toString();
             return (DbChar)this.cache[5];
          } else {
             return (DbChar)this.cache[5];
          }
       }
    }

    public DbChar join(fStrArray fstrarray) {
        return this.join(fstrarray, new DbChar(" "));
    }

    public DbChar join(fStrArray fstrarray, DbChar dc) {
       DbChar[] adbchar = new DbChar[fstrarray.value.length];

       for(int i = 0; i < fstrarray.value.length; ++i) {
          adbchar[i] = (DbChar)fstrarray.value[i];
       }

       // An empty array yields a null result.
       if (fstrarray != null && adbchar.length > 0) {
          String s = adbchar[0].value;
          int j;
          // A null or empty separator joins the parts with nothing between them.
          if (dc != null && dc.value != null && dc.value.length() > 0) {
             for(j = 1; j < adbchar.length; ++j) {
                s = s + dc.value + adbchar[j].value;
             }
          } else {
             for(j = 1; j < adbchar.length; ++j) {
                s = s + adbchar[j].value;
             }
          }

          ((DbChar)this.cache[5]).value = s;
          this.cache[5].bNull = false;
          return (DbChar)this.cache[5];
       } else {
          this.cache[5].bNull = true;
          return (DbChar)this.cache[5];
       }
    }

    public fStrArray stringSplit(DbChar dc) {
       // Null input yields an empty array flagged null.
       if (dc.bNull) {
          fStrArray fstrarray = new fStrArray(0);
          fstrarray.bNull = true;
          return fstrarray;
       } else {
          ArrayList arraylist = new ArrayList();
          String s = dc.value;

          // Leading spaces and runs of spaces are dropped one at a time, so no empty words are
          // produced: "  a  b" gives "a" and "b".
          while (s != null && s.length() > 0) {
             if (s.charAt(0) == ' ') {
                s = s.substring(1);
             } else {
                DbChar dbchar = new DbChar();

                // the last word has no following space: substring(0, -1) throws
                try {
                   dbchar.value = s.substring(0, s.indexOf(' '));
                   dbchar.bNull = false;
                   arraylist.add(dbchar);
                   // The cut keeps the space, and the next pass strips it.
                   s = s.substring(s.indexOf(' '));
                } catch (StringIndexOutOfBoundsException stringindexoutofboundsexception) {
                   dbchar.value = s.substring(0, s.length());
                   dbchar.bNull = false;
                   arraylist.add(dbchar);
                   break;
                }
             }
          }

          DbChar[] adbchar = new DbChar[arraylist.size()];

          for(int i = 0; i < arraylist.size(); ++i) {
             adbchar[i] = (DbChar)arraylist.get(i);
          }

          fStrArray fstrarray1 = new fStrArray(adbchar.length);
          fstrarray1.value = adbchar;
          return fstrarray1;
       }
    }

    public fStrArray stringSplit(DbChar dc, DbChar dc1) {
        return this.stringSplit(dc, dc1, new DbBigInt(-1L));
    }

    public fStrArray stringSplit(DbChar dc, DbChar dc1, DbBigInt dbi) {
        return this.stringSplit(dc, dc1, dbi, new DbBigInt(0L));
    }

    // dbi: maximum number of parts (-1 = unlimited), dbi1: 1 = case-insensitive delimiter match
    public fStrArray stringSplit(DbChar dc, DbChar dc1, DbBigInt dbi, DbBigInt dbi1) {
       if (!dc.bNull && !dbi.bNull && !dbi1.bNull) {
          if (!dc1.bNull && dc1.value != null && dc1.value.length() != 0) {
             ArrayList arraylist = new ArrayList();
             String s = dc.value;
             String s1 = dc1.value;
             int i = 1;
             String s2;
             DbChar dbchar;
             int i1;
             // Any case flag other than 1 matches case-sensitively.
             if (dbi1.value != 1L) {
                while(s != null && s.length() > 0) {
                   // Delimiters at the front are stripped before any part is taken, so leading or
                   // repeated delimiters never yield empty parts.
                   if (s.indexOf(s1) == 0) {
                      s = s.substring(s1.length());
                   } else {
                      dbchar = new DbChar();

                      try {
                         // Once the part count reaches the limit, the whole remainder becomes the
                         // last part, later delimiters included. Example: "a,b,,c" split on ","
                         // with limit 2 gives "a" and "b,,c". A limit of 0 or 1 returns the whole
                         // string as one part.
                         if (dbi.value != -1L && dbi.value <= (long)i) {
                            dbchar.value = s.substring(0, s.length());
                            dbchar.bNull = false;
                            arraylist.add(dbchar);
                            break;
                         }

                         dbchar.value = s.substring(0, s.indexOf(s1));
                         dbchar.bNull = false;
                         arraylist.add(dbchar);
                         s = s.substring(s.indexOf(s1));
                         ++i;
                      } catch (StringIndexOutOfBoundsException stringindexoutofboundsexception) {
                         dbchar.value = s.substring(0, s.length());
                         dbchar.bNull = false;
                         arraylist.add(dbchar);
                         break;
                      }
                   }
                }

                DbChar[] adbchar = new DbChar[arraylist.size()];

                for(i1 = 0; i1 < arraylist.size(); ++i1) {
                   adbchar[i1] = (DbChar)arraylist.get(i1);
                }

                fStrArray fstrarray1 = new fStrArray(adbchar.length);
                fstrarray1.value = adbchar;
                return fstrarray1;
             } else if (dbi1.value == 1L) {
                // s2 is the lower-cased twin of s. Every cut is applied to both, so positions
                // found in s2 stay valid for s, but only while lower-casing keeps the length.
                s2 = s.toLowerCase();
                s1 = s1.toLowerCase();

                while(s != null && s.length() > 0) {
                   if (s2.indexOf(s1) == 0) {
                      s = s.substring(s1.length());
                      s2 = s2.substring(s1.length());
                   } else {
                      dbchar = new DbChar();

                      try {
                         if (dbi.value != -1L && dbi.value <= (long)i) {
                            dbchar.value = s.substring(0, s2.length());
                            dbchar.bNull = false;
                            arraylist.add(dbchar);
                            break;
                         }

                         dbchar.value = s.substring(0, s2.indexOf(s1));
                         dbchar.bNull = false;
                         arraylist.add(dbchar);
                         s = s.substring(s2.indexOf(s1));
                         s2 = s2.substring(s2.indexOf(s1));
                         ++i;
                      } catch (StringIndexOutOfBoundsException stringindexoutofboundsexception1) {
                         dbchar.value = s.substring(0, s2.length());
                         dbchar.bNull = false;
                         arraylist.add(dbchar);
                         break;
                      }
                   }
                }

                DbChar[] adbchar1 = new DbChar[arraylist.size()];

                for(i1 = 0; i1 < arraylist.size(); ++i1) {
                   adbchar1[i1] = (DbChar)arraylist.get(i1);
                }

                fStrArray fstrarray2 = new fStrArray(adbchar1.length);
                fstrarray2.value = adbchar1;
                return fstrarray2;
             } else {
                fStrArray fstrarray = new fStrArray();
                fstrarray.bNull = true;
                return fstrarray;
             }
          } else {
             // A null or empty delimiter returns the input object itself as the only element.
             DbChar[] adbchar2 = new DbChar[1];
             this.cache[5].bNull = false;
             adbchar2[0] = dc;
             fStrArray fstrarray3 = new fStrArray(1);
             fstrarray3.bNull = false;
             fstrarray3.value = adbchar2;
             return fstrarray3;
          }
       } else {
          // If the text, limit or flag is null, the result is flagged null but still holds the
          // input as its one element.
          this.cache[5].bNull = true;
          DbChar[] adbchar3 = new DbChar[1];
          adbchar3[0] = dc;
          fStrArray fstrarray4 = new fStrArray(1);
          fstrarray4.bNull = true;
          fstrarray4.value = adbchar3;
          return fstrarray4;
       }
    }

    public DbBit toBool(DbBigInt dbi) {
       if (dbi != null && !dbi.bNull) {
          // Any nonzero value gives true.
          boolean flag = (int)dbi.value == 0;
          ((DbBit)this.cache[4]).value = !flag;
          this.cache[4].bNull = false;
          return (DbBit)this.cache[4];
       } else {
          this.cache[4].bNull = true;
          return (DbBit)this.cache[4];
       }
    }

    public DbBit toBool(DbDouble dd) {
       if (dd != null && !dd.bNull) {
          // The value is truncated to int before the test, so 0.5 and -0.9 both give false.
          boolean flag = (int)dd.value == 0;
          ((DbBit)this.cache[4]).value = !flag;
          this.cache[4].bNull = false;
          return (DbBit)this.cache[4];
       } else {
          this.cache[4].bNull = true;
          return (DbBit)this.cache[4];
       }
    }

    public DbBit toBool(fCurrency fcurrency) {
       if (fcurrency.bNull) {
          this.cache[4].bNull = true;
          return (DbBit)this.cache[4];
       } else {
          boolean flag = fcurrency.value.intValue() == 0;
          ((DbBit)this.cache[4]).value = !flag;
          this.cache[4].bNull = false;
          return (DbBit)this.cache[4];
       }
    }

    public DbDouble toNumber(DbBit bit) {
       // A fresh object is returned, and the same value is also written into slot 2.
       DbDouble dd = new DbDouble();
       double d;
       if (bit.bNull) {
          dd.bNull = true;
          this.cache[2].bNull = true;
          return dd;
       } else {
          d = bit.value ? 1.0 : 0.0;
          ((DbDouble)this.cache[2]).value = d;
          this.cache[2].bNull = false;
          dd.value = d;
          dd.bNull = false;
          return dd;
       }
    }

    public DbBit isNumeric(DbChar dc) {
       DbBit bit = new DbBit();
       if (!dc.bNull) {
          String s = dc.value.trim();
          boolean flag = true;
          // Empty or blank text gives a null result rather than false.
          if (s != null && s.length() != 0) {
             s.trim();
             int j = 0;
             int k = 0;
             int i = -1;
             int l = -1;

             try {
                // The untrimmed text is tried first. Double.parseDouble ignores surrounding
                // whitespace and also accepts forms such as "1e5", "NaN" and "Infinity".
                Double.parseDouble(dc.value);
                bit.value = true;
                bit.bNull = false;
                ((DbBit)this.cache[4]).value = true;
                this.cache[4].bNull = false;
                return bit;
             } catch (Exception exception) {
                bit.value = false;
                bit.bNull = false;
                ((DbBit)this.cache[4]).value = true;
                this.cache[4].bNull = false;

                // accept digits with thousands separators (groups of three) and at most one decimal point
                while (j < s.length() && (s.charAt(j) >= '0' && s.charAt(j) <= '9' || s.charAt(j) == ',' || s.charAt(j) == '.')) {
                   if (s.charAt(j) == '.') {
                      l = j;
                      ++k;
                   }

                   if (s.charAt(j) == ',') {
                      // Each comma after the first must sit exactly four positions after the
                      // previous one, leaving three digits between them. "1,234,567" passes and
                      // "12,34,567" fails.
                      if (i != -1 && i + 4 != j) {
                         flag = false;
                         break;
                      }

                      i = j;
                   }

                   ++j;
                }

                // At most one dot is allowed. When a comma and a dot both appear, the dot must sit
                // four positions after the last comma, so "1,234.5" passes and "1,23.4" fails.
                if (k >= 2 || l != -1 && i != -1 && l != i + 4) {
                   flag = false;
                }

                // A sign or any other character stops the scan before the end, so "-1,000" is
                // reported as not numeric.
                if (j == s.length() && flag) {
                   bit.value = true;
                   bit.bNull = false;
                   ((DbBit)this.cache[4]).value = true;
                   this.cache[4].bNull = false;
                   return bit;
                } else {
                   bit.value = false;
                   bit.bNull = false;
                   ((DbBit)this.cache[4]).value = false;
                   this.cache[4].bNull = false;
                   return bit;
                }
             }
          } else {
             bit.bNull = true;
             this.cache[4].bNull = true;
             return bit;
          }
       } else {
          bit.bNull = true;
          this.cache[4].bNull = true;
          return bit;
       }
    }

    public DbDouble FV(DbDouble dd, DbDouble dd1, DbDouble dd2) {
        return this.FV(dd, dd1, dd2, new DbDouble(0.0));
    }

    public DbDouble FV(DbDouble dd, DbBigInt dbi, DbDouble dd1) {
        return this.FV(dd, dbi, dd1, new DbDouble(0.0));
    }

    public DbDouble FV(DbDouble dd, DbBigInt dbi, DbDouble dd1, DbDouble dd2) {
        return this.FV(dd, dbi, dd1, dd2, new DbBigInt(0L));
    }

    public DbDouble FV(DbDouble dd, DbDouble dd1, DbDouble dd2, DbDouble dd3) {
        return this.FV(dd, dd1, dd2, dd3, new DbBigInt(0L));
    }

    /**
     * Integer period counts are widened to double and passed to the DbDouble overload.
     */
    public DbDouble FV(DbDouble dd, DbBigInt dbi, DbDouble dd1, DbDouble dd2, DbBigInt dbi1) {
       DbDouble dd3 = new DbDouble();
       dd3.bNull = dbi.bNull;
       dd3.value = dbi.value;
       return this.FV(dd, dd3, dd1, dd2, dbi1);
    }

    // rate, periods, payment, present value, type (1 = payment at start of period); rounded to cents
    public DbDouble FV(DbDouble dd, DbDouble dd1, DbDouble dd2, DbDouble dd3, DbBigInt dbi) {
       DbDouble dd4 = new DbDouble();
       if (!dd.bNull && !dd1.bNull && !dd2.bNull && !dd3.bNull && !dbi.bNull) {
          double d0;
          if (dbi.value != 1L) {
             // This is the annuity factor for end-of-period payments; type 1 multiplies it by (1 +
             // rate). Example: rate 0.1, 2 periods, payment -100 and present value 0 give 210.00,
             // or 231.00 with type 1.
             d0 = (Math.pow(1.0 + dd.value, dd1.value) - 1.0) / dd.value;
          } else {
             d0 = (Math.pow(1.0 + dd.value, dd1.value) - 1.0) * (1.0 + dd.value) / dd.value;
          }

          // Payment and present value are negated, so money paid out (negative) grows into a
          // positive future value. Adding 0.005 before truncating to cents rounds positive results
          // half up: 12.346 becomes 12.35.
          long i = (long)((d0 * -dd2.value + Math.pow(1.0 + dd.value, dd1.value) * -dd3.value + 0.005) * 100.0);
          ((DbDouble)this.cache[2]).value = (double)i / 100.0;
          ((DbDouble)this.cache[2]).bNull = true;
          dd4.value = (double)i / 100.0;
          dd4.bNull = false;
          return dd4;
       } else {
          ((DbDouble)this.cache[2]).bNull = true;
          dd4.bNull = true;
          return dd4;
       }
    }

    public DbDouble IPmt(DbDouble dd, DbDouble dd1, DbBigInt dbi, DbDouble dd2) {
       DbDouble dd3 = new DbDouble();
       dd3.bNull = dbi.bNull;
       dd3.value = dbi.value;
       return this.IPmt(dd, dd1, dd3, dd2);
    }

    public DbDouble IPmt(DbDouble dd, DbBigInt dbi, DbDouble dd1, DbDouble dd2) {
       DbDouble dd3 = new DbDouble();
       dd3.bNull = dbi.bNull;
       dd3.value = dbi.value;
       return this.IPmt(dd, dd3, dd1, dd2);
    }

    public DbDouble IPmt(DbDouble dd, DbBigInt dbi, DbBigInt dbi1, DbDouble dd1) {
       DbDouble dd2 = new DbDouble();
       dd2.bNull = dbi.bNull;
       dd2.value = dbi.value;
       DbDouble dd3 = new DbDouble();
       dd3.bNull = dbi1.bNull;
       dd3.value = dbi1.value;
       return this.IPmt(dd, dd2, dd3, dd1);
    }

    /**
     * Arguments are rate, period, number of periods and present value. d1 is the level payment.
     * The loop rolls the balance forward period - 1 times, and the interest is that balance times
     * the rate, rounded to cents and then negated. Example: rate 0.1, 2 periods, 1000 give -100.00
     * for period 1 and -52.38 for period 2. For a period of 1 or lower the loop runs no step, and
     * interest is charged on the full present value.
     */
    public DbDouble IPmt(DbDouble dd, DbDouble dd1, DbDouble dd2, DbDouble dd3) {
       DbDouble dd4 = new DbDouble();
       if (!dd.bNull && !dd1.bNull && !dd2.bNull && !dd3.bNull) {
          double d1 = dd3.value * dd.value * Math.pow(1.0 + dd.value, dd2.value) / (Math.pow(1.0 + dd.value, dd2.value) - 1.0);
          double d2 = dd3.value;

          for(int i = 1; i < dd1.value; ++i) {
             d2 = d2 * (1.0 + dd.value) - d1;
          }

          long j = (long)((d2 * dd.value + 0.005) * 100.0);
          ((DbDouble)this.cache[2]).value = (double)(-j) / 100.0;
          ((DbDouble)this.cache[2]).bNull = false;
          dd4.value = (double)(-j) / 100.0;
          dd4.bNull = false;
          return dd4;
       } else {
          ((DbDouble)this.cache[2]).bNull = true;
          dd4.bNull = true;
          return dd4;
       }
    }

    public DbDouble IPmt(DbDouble dd, DbBigInt dbi, DbBigInt dbi1, DbDouble dd1, DbDouble dd2) {
        return this.IPmt(dd, dbi, dbi1, dd1, dd2, new DbBigInt(0L));
    }

    public DbDouble IPmt(DbDouble dd, DbDouble dd1, DbDouble dd2, DbDouble dd3, DbDouble dd4) {
        return this.IPmt(dd, dd1, dd2, dd3, dd4, new DbBigInt(0L));
    }

    public DbDouble IPmt(DbDouble dd, DbBigInt dbi, DbBigInt dbi1, DbDouble dd1, DbDouble dd2, DbBigInt dbi2) {
       DbDouble dd3 = new DbDouble();
       dd3.bNull = dbi.bNull;
       dd3.value = dbi.value;
       DbDouble dd4 = new DbDouble();
       dd4.bNull = dbi1.bNull;
       dd4.value = dbi1.value;
       return this.IPmt(dd, dd3, dd4, dd1, dd2, dbi2);
    }

    /**
     * This form adds a future value (dd4) and a type (dbi, 1 = payment at start of period) to the
     * four-argument form. Any null argument gives a null result.
     */
    public DbDouble IPmt(DbDouble dd, DbDouble dd1, DbDouble dd2, DbDouble dd3, DbDouble dd4, DbBigInt dbi) {
       DbDouble dd5 = new DbDouble();
       if (!dd.bNull && !dd1.bNull && !dd2.bNull && !dd3.bNull && !dd4.bNull && !dbi.bNull) {
          long i;
          int j;
          if (dbi.value != 1L) {
             double d1 = (dd3.value * Math.pow(1.0 + dd.value, dd2.value) + dd4.value) * dd.value / (Math.pow(1.0 + dd.value, dd2.value) - 1.0);
             double d2 = dd3.value;

             for(j = 1; j < dd1.value; ++j) {
                d2 = d2 * (1.0 + dd.value) - d1;
             }

             i = (long)((d2 * dd.value + 0.005) * 100.0);
             ((DbDouble)this.cache[2]).value = (double)(-i) / 100.0;
             this.cache[2].bNull = false;
             dd5.value = (double)(-i) / 100.0;
             dd5.bNull = false;
             return dd5;
          } else {
             // With payments at the start, the payment is discounted by one period and the balance
             // is rolled forward period - 2 times. Period 2 therefore charges interest on the
             // present value minus one payment.
             double d0 = (dd3.value * Math.pow(1.0 + dd.value, dd2.value) + dd4.value) * dd.value / (1.0 + dd.value) / (Math.pow(1.0 + dd.value, dd2.value) - 1.0);
             double d3 = dd3.value;

             for(j = 0; j < dd1.value - 2.0; ++j) {
                d3 = (d3 - d0) * (1.0 + dd.value);
             }

             i = (long)(((d3 - d0) * dd.value + 0.005) * 100.0);
             ((DbDouble)this.cache[2]).value = (double)(-i) / 100.0;
             this.cache[2].bNull = false;
             dd5.value = (double)(-i) / 100.0;
             dd5.bNull = false;
             return dd5;
          }
       } else {
          this.cache[2].bNull = true;
          dd5.bNull = true;
          return dd5;
       }
    }

    public DbDouble Pmt(DbDouble dd, DbBigInt dbi, DbDouble dd1) {
       DbDouble dd2 = new DbDouble();
       dd2.bNull = dbi.bNull;
       dd2.value = dbi.value;
       return this.Pmt(dd, dd2, dd1);
    }

    /**
     * Arguments are rate, number of periods and present value. The level payment is rounded to
     * cents and negated. Example: rate 0.1, 2 periods, 1000 give -576.19.
     */
    public DbDouble Pmt(DbDouble dd, DbDouble dd1, DbDouble dd2) {
       DbDouble dd3 = new DbDouble();
       if (!dd.bNull && !dd1.bNull && !dd2.bNull) {
          long i = (long)((dd2.value * dd.value * Math.pow(1.0 + dd.value, dd1.value) / (Math.pow(1.0 + dd.value, dd1.value) - 1.0) + 0.005) * 100.0);
          ((DbDouble)this.cache[2]).value = (double)(-i) / 100.0;
          ((DbDouble)this.cache[2]).bNull = false;
          dd3.value = (double)(-i) / 100.0;
          dd3.bNull = false;
          return dd3;
       } else {
          dd3.bNull = true;
          this.cache[2].bNull = true;
          return dd3;
       }
    }

    public DbDouble Pmt(DbDouble dd, DbBigInt dbi, DbDouble dd1, DbDouble dd2) {
        return this.Pmt(dd, dbi, dd1, dd2, new DbBigInt(0L));
    }

    public DbDouble Pmt(DbDouble dd, DbDouble dd1, DbDouble dd2, DbDouble dd3) {
        return this.Pmt(dd, dd1, dd2, dd3, new DbBigInt(0L));
    }

    public DbDouble Pmt(DbDouble dd, DbBigInt dbi, DbDouble dd1, DbDouble dd2, DbBigInt dbi1) {
       DbDouble dd3 = new DbDouble();
       dd3.bNull = dbi.bNull;
       dd3.value = dbi.value;
       return this.Pmt(dd, dd3, dd1, dd2, dbi1);
    }

    /**
     * This form adds a future value (dd2) and a type; any type other than 1 means payment at the
     * end of the period.
     */
    public DbDouble Pmt(DbDouble dd, DbDouble dd1, DbDouble dd2, DbDouble dd3, DbBigInt dbi) {
       DbDouble dd4 = new DbDouble();
       if (!dd.bNull && !dd1.bNull && !dd2.bNull && !dd3.bNull && !dbi.bNull) {
          double d0;
          if (dbi.value != 1L) {
             d0 = (dd2.value * Math.pow(1.0 + dd.value, dd1.value) + dd3.value) * dd.value / (Math.pow(1.0 + dd.value, dd1.value) - 1.0);
          } else {
             // Type 1 payments fall one period earlier, so the end-of-period payment is divided by
             // (1 + rate).
             d0 = (dd2.value * Math.pow(1.0 + dd.value, dd1.value) + dd3.value) * dd.value / (1.0 + dd.value) / (Math.pow(1.0 + dd.value, dd1.value) - 1.0);
          }

          long i = (long)((d0 + 0.005) * 100.0);
          ((DbDouble)this.cache[2]).value = (double)(-i) / 100.0;
          this.cache[2].bNull = false;
          dd4.value = (double)(-i) / 100.0;
          dd4.bNull = false;
          return dd4;
       } else {
          dd4.bNull = true;
          this.cache[2].bNull = true;
          return dd4;
       }
    }

    public DbDouble PPmt(DbDouble dd, DbDouble dd1, DbDouble dd2, DbDouble dd3) {
        return this.PPmt(dd, dd1, dd2, dd3, new DbDouble(0.0));
    }

    public DbDouble PPmt(DbDouble dd, DbBigInt dbi, DbBigInt dbi1, DbDouble dd1) {
        return this.PPmt(dd, dbi, dbi1, dd1, new DbDouble(0.0));
    }

    public DbDouble PPmt(DbDouble dd, DbDouble dd1, DbDouble dd2, DbDouble dd3, DbDouble dd4) {
        return this.PPmt(dd, dd1, dd2, dd3, dd4, new DbBigInt(0L));
    }

    public DbDouble PPmt(DbDouble dd, DbBigInt dbi, DbBigInt dbi1, DbDouble dd1, DbDouble dd2) {
        return this.PPmt(dd, dbi, dbi1, dd1, dd2, new DbBigInt(0L));
    }

    /**
     * Integer period and period count are widened to double for the DbDouble overload.
     */
    public DbDouble PPmt(DbDouble dd, DbBigInt dbi, DbBigInt dbi1, DbDouble dd1, DbDouble dd2, DbBigInt dbi2) {
       DbDouble dd3 = new DbDouble();
       dd3.bNull = dbi.bNull;
       dd3.value = dbi.value;
       DbDouble dd4 = new DbDouble();
       dd4.bNull = dbi1.bNull;
       dd4.value = dbi1.value;
       return this.PPmt(dd, dd3, dd4, dd1, dd2, dbi2);
    }

}
