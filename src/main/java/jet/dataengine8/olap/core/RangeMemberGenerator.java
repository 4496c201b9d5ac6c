/*
 * Turns the range descriptions of a special order key into typed operand pairs for one column, and
 * acts as a dimension member generator for that column. The three-argument constructor takes the
 * descriptions from the key. It then converts each description's text operands into values of the
 * column's type code, storing them in a table with one row per description. Serialization writes
 * and reads only the column index and type, so a restored instance carries no descriptions or
 * operands. getDimensionValue ignores the tuple and yields null, and wasOther reports a flag that
 * starts false and that this class never changes.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.RangDescription;
import jet.dataengine.api.query.SpecialOrderKey;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.dataengine8.util.JBoolean;

public class RangeMemberGenerator extends DimensionMemberGenerator {
    private static final long serialVersionUID = 62019791036L;
    /**
     * Only set by its initializer, so wasOther always reports false.
     */
    private boolean other = false;
    private SpecialOrderKey orderKey;
    private RangDescription[] descriptions;
    /**
     * One row per description, each with two slots: slot 0 holds the converted first operand and
     * slot 1 the second; slots past the operator's operand count stay null.
     */
    private Object[][] operands;
    /**
     * Fixed at construction as descriptions.length; zero for the no-argument form, whose
     * descriptions and operands stay null.
     */
    private final int descriptionCount;

    /**
     * Column index and type 0 and no order key; readExternal later restores only the column index
     * and type.
     */
    public RangeMemberGenerator() {
        super(0, 0);
        this.descriptionCount = 0;
    }

    /**
     * A null orderKey throws NullPointerException here. Operands are converted eagerly, so operand
     * text that does not parse for colType makes the constructor itself fail.
     */
    public RangeMemberGenerator(int colIndex, int colType, SpecialOrderKey orderKey) {
        super(colIndex, colType);
        this.orderKey = orderKey;
        this.descriptions = this.orderKey.getRangDescriptions();
        this.descriptionCount = this.descriptions.length;
        this.operands = new Object[this.descriptionCount][2];
        this.initOperands();
    }

    // Converts the textual operands of each range description to values of the column's type.
    private void initOperands() {
        // The operator decides how many operands to convert: a count of 1 fills only slot 0 and 0
        // fills neither. A count above 2 still fills only slots 0 and 1, because the loop body
        // handles no higher index.
        for(int row = 0; row < this.descriptionCount; ++row) {
            int count = RangGroupBreaker.getOprandCount(this.descriptions[row].getOperator());
            // The column type code picks the parser. A code with no case leaves the row's slots
            // null without error, while the three codes answered by UnsupportedOperationException
            // abort the constructor.
            switch(this.colType) {
                case -7:
                    for (int col = 0; col < count; ++col) {
                        if (col == 0) {
                            this.operands[row][col] = JBoolean.valueOf(this.descriptions[row].getOperand1());
                        } else if (col == 1) {
                            this.operands[row][col] = JBoolean.valueOf(this.descriptions[row].getOperand2());
                        }
                    }
                    break;
                case -6:
                    for (int col = 0; col < count; ++col) {
                        if (col == 0) {
                            // Byte.valueOf throws NumberFormatException for text outside
                            // -128..127, e.g. "200".
                            this.operands[row][col] = Byte.valueOf(this.descriptions[row].getOperand1());
                        } else if (col == 1) {
                            this.operands[row][col] = Byte.valueOf(this.descriptions[row].getOperand2());
                        }
                    }
                    break;
                case -5:
                    for (int col = 0; col < count; ++col) {
                        if (col == 0) {
                            this.operands[row][col] = Long.valueOf(this.descriptions[row].getOperand1());
                        } else if (col == 1) {
                            this.operands[row][col] = Long.valueOf(this.descriptions[row].getOperand2());
                        }
                    }
                    break;
                case -2:
                    throw new UnsupportedOperationException("unsupported BYTES");
                case 3:
                    for (int col = 0; col < count; ++col) {
                        if (col == 0) {
                            // new BigDecimal(String) keeps the text's exact scale, so "1.50" stays
                            // 1.50 with scale 2.
                            this.operands[row][col] = new BigDecimal(this.descriptions[row].getOperand1());
                        } else if (col == 1) {
                            this.operands[row][col] = new BigDecimal(this.descriptions[row].getOperand2());
                        }
                    }
                    break;
                case 4:
                    for (int col = 0; col < count; ++col) {
                        if (col == 0) {
                            // "12" becomes 12, but fractional text such as "1.5" throws
                            // NumberFormatException.
                            this.operands[row][col] = Integer.valueOf(this.descriptions[row].getOperand1());
                        } else if (col == 1) {
                            this.operands[row][col] = Integer.valueOf(this.descriptions[row].getOperand2());
                        }
                    }
                    break;
                case 5:
                    for (int col = 0; col < count; ++col) {
                        if (col == 0) {
                            this.operands[row][col] = Short.valueOf(this.descriptions[row].getOperand1());
                        } else if (col == 1) {
                            this.operands[row][col] = Short.valueOf(this.descriptions[row].getOperand2());
                        }
                    }
                    break;
                case 6:
                    for (int col = 0; col < count; ++col) {
                        if (col == 0) {
                            this.operands[row][col] = Float.valueOf(this.descriptions[row].getOperand1());
                        } else if (col == 1) {
                            this.operands[row][col] = Float.valueOf(this.descriptions[row].getOperand2());
                        }
                    }
                    break;
                case 8:
                    for (int col = 0; col < count; ++col) {
                        if (col == 0) {
                            this.operands[row][col] = Double.valueOf(this.descriptions[row].getOperand1());
                        } else if (col == 1) {
                            this.operands[row][col] = Double.valueOf(this.descriptions[row].getOperand2());
                        }
                    }
                    break;
                case 12:
                    for (int col = 0; col < count; ++col) {
                        if (col == 0) {
                            // Text operands are kept as the original strings, with no trimming or
                            // parsing.
                            this.operands[row][col] = this.descriptions[row].getOperand1();
                        } else if (col == 1) {
                            this.operands[row][col] = this.descriptions[row].getOperand2();
                        }
                    }
                    break;
                case 91:
                    for (int col = 0; col < count; ++col) {
                        if (col == 0) {
                            // The text must be in the yyyy-[m]m-[d]d form that
                            // java.sql.Date.valueOf accepts, or IllegalArgumentException is
                            // thrown; the date's epoch milliseconds at local midnight go into
                            // MirevoDate.
                            this.operands[row][col] = new MirevoDate(Date.valueOf(this.descriptions[row].getOperand1()).getTime());
                        } else if (col == 1) {
                            this.operands[row][col] = new MirevoDate(Date.valueOf(this.descriptions[row].getOperand2()).getTime());
                        }
                    }
                    break;
                case 92:
                    for (int col = 0; col < count; ++col) {
                        if (col == 0) {
                            // Time.valueOf needs hh:mm:ss, so "08:30" without seconds throws
                            // IllegalArgumentException.
                            this.operands[row][col] = new MirevoTime(Time.valueOf(this.descriptions[row].getOperand1()).getTime());
                        } else if (col == 1) {
                            this.operands[row][col] = new MirevoTime(Time.valueOf(this.descriptions[row].getOperand2()).getTime());
                        }
                    }
                    break;
                case 93:
                    for (int col = 0; col < count; ++col) {
                        if (col == 0) {
                            // Timestamp.valueOf needs yyyy-mm-dd hh:mm:ss with optional fraction;
                            // getTime keeps only milliseconds, so finer fractions are dropped.
                            this.operands[row][col] = new MirevoTimeStamp(Timestamp.valueOf(this.descriptions[row].getOperand1()).getTime());
                        } else if (col == 1) {
                            this.operands[row][col] = new MirevoTimeStamp(Timestamp.valueOf(this.descriptions[row].getOperand2()).getTime());
                        }
                    }
                    break;
                case 2004:
                    throw new UnsupportedOperationException("unsupported BLOB");
                case 2005:
                    throw new UnsupportedOperationException("unsupported CLOB");
            }
        }

    }

    @Override
    public Object getDimensionValue(ITuple rowDataSet) throws DSException {
        return null;
    }

    @Override
    public boolean wasOther() {
        return this.other;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        this.colIndex = in.readInt();
        this.colType = in.readInt();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(this.colIndex);
        out.writeInt(this.colType);
    }
}
