/*
 * Keeps high scores in the RMS record store "High12score". Each record is a long score followed by
 * a UTF name, and the class serves as its own comparator so that enumerations list the highest
 * score first. The constructor seeds five zero-score placeholders into a near-empty store.
 * `addScore` appends a record only when `qualifies` accepts it, `loadScores` copies the top five
 * into the menu's arrays, and `isHighScore` tests a score against the top five. Records are never
 * deleted, so ranking happens only through the sort at read time.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Facilitates high score functionality.  Allows a 'top 5' scores
 * to be kept for players to compete against.
 */

public final class ScoreStore implements RecordComparator, RecordFilter 
{
    /**
     * Opened once in the constructor and reused by every method.
     */
    private RecordStore store = null;
    /**
     * Shared by `loadScores` and `isHighScore`; each call replaces it.
     */
    private RecordEnumeration enumeration;
    /**
     * Filled by `isTopFive` with the scores it read before it decided.
     */
    private long[] topScores = new long[5];
    private MainCanvas menu;
    private static String lastName = null;

    /**
     * Matches no record
     */
    public final boolean matches(byte[] candidate) 
    {
        return false;
    }

    /**
     * Keeps sorting high scores in order from highest to lowest
     */
    public final int compare(byte[] rec, byte[] rec1) 
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(rec);
        DataInputStream dis = new DataInputStream(bais);
        ByteArrayInputStream bais1 = new ByteArrayInputStream(rec1);
        DataInputStream dis1 = new DataInputStream(bais1);

        // If either read fails, that score stays 0, so an unreadable record sorts as a zero score.
        long firstScore = 0, secondScore = 0;

        try {
            firstScore = dis.readLong();
            secondScore = dis1.readLong();
        } catch (EOFException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The higher score precedes: comparing 900 with 500 gives PRECEDES, which makes
        // enumerations descending.
        if (firstScore > secondScore) {
            return RecordComparator.PRECEDES;
        } else if (firstScore < secondScore) {
            return RecordComparator.FOLLOWS;
        } else {
            return RecordComparator.EQUIVALENT;
        }

    }

    public ScoreStore(MainCanvas menu) {
        this.menu = menu;
        try {
            store = RecordStore.openRecordStore("High12score", true);
            // `keepUpdated` is false, so the enumeration is a snapshot taken at this moment.
            RecordEnumeration enume = store.enumerateRecords(null, this, false);
            // With zero or one record, five "*******" entries scoring 0 are added. Each passes
            // `qualifies`, because the count is still five or fewer before each add, so an empty
            // store ends with five records.
            if (enume.numRecords() <= 1) {
                addScore(0, "*******");
                addScore(0, "*******");
                addScore(0, "*******");
                addScore(0, "*******");
                addScore(0, "*******");
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public final void addScore(long score, String name) 
    {            
        // Add the new data top score.
        if (qualifies(score)) 
        {
            // Field order (long, then UTF) must match the reads in `loadScores`, `isBelowRank` and
            // `isTopFive`.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                dos.writeLong(score);
                dos.writeUTF(name);
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] record = baos.toByteArray();
            try {
                // Appended without removing anything, so the store grows with each accepted score.
                store.addRecord(record, 0, record.length);
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the top 5 high-scores into the menu's score and name arrays
     *
     */
    public final void loadScores() 
    {
        RecordEnumeration enume = null;
        try {
            // Create an enumeration over all *ALL* the records and sort by score
            enumeration = store.enumerateRecords(null, this, false);
            enume = enumeration;
            /*
             * The next section of code reads in the sorted records from the
             * data store, reading the highest five records only.
             */
            int recId = 0;
            int i = 0;
            byte[] bytes;
            try {
                // `i <= 4` caps the copy at five entries, so the menu arrays need at least five
                // slots.
                while (enume.hasNextElement() && i <= 4) {
                    recId = enume.nextRecordId();
                    bytes = store.getRecord(recId);
                    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                    DataInputStream dis = new DataInputStream(bais);
                    try {
                        long top = dis.readLong();
                        String name = dis.readUTF();

                        // `i` advances only after both fields are read, so a truncated record is
                        // skipped without leaving a gap in the arrays.
                        menu.playerScores[i] = top;
                        menu.playerNames[i] = name;
                        i++;
                    } catch (EOFException e) {
                        e.printStackTrace();
                    }
                }

            } catch (RecordStoreException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param enume RecordEnumeration
     * @param score Long
     * @return boolean
     */
    private boolean isBelowRank(RecordEnumeration enume, long score) {
        // Initialize variables
        byte[] bytes;
        boolean isBelowRank = false;

        try {
            // With five or fewer records every score is accepted.
            if (store.getNumRecords() > 5) {
                // `isBelowRank` is never set to true inside the loop, so the loop ends only by
                // returning. It returns true at the first stored score lower than `score`, or
                // false when the records run out. With stored scores 900, 500, 300, 0, 0, 0, a
                // score of 1 returns true at the first 0, while a score of 0 returns false.
                do {
                    if (enume.hasNextElement()) {
                        // Read the score and skip the name
                        int topRecordId = enume.nextRecordId();
                        bytes = store.getRecord(topRecordId);
                        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                        DataInputStream dis = new DataInputStream(bais);
                        try {
                            long top = dis.readLong();
                            dis.readUTF();
                            if (score > top) {
                                return true;
                            }
                        } catch (EOFException e) {
                            e.printStackTrace();
                        }
                    } else {
                        return isBelowRank;
                    }
                } while (!isBelowRank);
            } else {
                return true;
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after a store or I/O exception, and then returns false.
        return isBelowRank;
    }

    /**
     *
     * @param score Long
     * @return boolean
     */
    private boolean qualifies(long score) {
        boolean qualifies = false;

        try {
            // A new enumeration starts the walk at the highest score.
            RecordEnumeration enume = store.enumerateRecords(null, this, false);
            qualifies = isBelowRank(enume, score);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }

        return qualifies;
    }

    /**
     * Compare our top score with all the top-5 scores set
     * in the record store
     * @param score
     */
    public final boolean isHighScore(long score) 
    {
        boolean highScore = false;

        try {
            enumeration = store.enumerateRecords(null, this, false);
            highScore = isTopFive(score, enumeration);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }

        return highScore;
    }

    /**
     *
     * @param userScore Long
     * @param enume RecordEnumeration
     * @return boolean
     */
    private boolean isTopFive(long userScore, RecordEnumeration enume) {
        boolean topFive = false;
        int topRecordId;
        byte[] bytes;
        long top;
        int i = 0;
        try {
            // `j` counts attempts and `i` counts successful reads. With fewer than five records,
            // `nextRecordId` throws, the catch inside the loop absorbs it, and the loop goes on
            // until five attempts are made.
            for (int j = 0; j <= 4; j++) {
                try {
                    // Read and compare each of the top 5 scores to the
                    // player's score
                    topRecordId = enume.nextRecordId();
                    bytes = store.getRecord(topRecordId);
                    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                    DataInputStream dis = new DataInputStream(bais);
                    top = dis.readLong();
                    topScores[i] = top;
                    // Only a strictly greater score counts. With stored scores 900, 500, 300, 0,
                    // 0, a score of 400 returns true at 300, while a score of 0 returns false.
                    if (userScore > topScores[i]) {
                        topFive = true;
                        return true;
                    }
                    i++;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return topFive;
    }
}
