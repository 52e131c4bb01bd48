/*
 * Standalone command-line job that finds each member_convert row whose password_hint_answer is the
 * literal '***' and overwrites that answer with the one-way encryption of the row's member name.
 * It reads with one query and writes through a single reused update statement, committing every
 * 500 rows and printing progress.
 */
package com.zalvedex.profile;

import com.zalvedex.util.crypto.OneWayEncrypter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

public class AtgUserSecretAnswerEncryptor
{

    private AtgUserSecretAnswerEncryptor(){}

    public static void main(String[] args)
    {
        AtgUserSecretAnswerEncryptor encryptor = new AtgUserSecretAnswerEncryptor();
        encryptor.encrypt();
    }

    private void encrypt()
    {
        try
        {
            // Loading the driver class registers it with DriverManager so that the next call can
            // resolve the jdbc:inetdae7 URL.
            Class.forName("com.inet.tds.TdsDriver");
            Connection con = DriverManager.getConnection("jdbc:inetdae7:203.0.113.10?database=registration","app_registration","DB_PASSWORD_PLACEHOLDER");

            PreparedStatement stmt = con.prepareStatement("SELECT member_name FROM member_convert WHERE password_hint_answer = '***'");
            PreparedStatement updateStmt = con.prepareStatement("UPDATE member_convert SET password_hint_answer = ? WHERE member_name = ?");
            ResultSet rs = stmt.executeQuery();
            int count =0;
            Date startDate = new Date();
            while(rs.next())
            {
                String username = rs.getString("member_name");
                // The stored value comes from the member name itself, not from any previous answer
                // text.
                String encryptedAnswer = OneWayEncrypter.encryptString(username);
                updateStmt.clearParameters();
                updateStmt.setString(1, encryptedAnswer);
                updateStmt.setString(2, username);
                updateStmt.executeUpdate();
                // The check runs before the increment, so the first commit follows row 1, the next
                // follows row 501 (count 500), and so on. JDBC commit is only legal when
                // auto-commit is off, hence the guard.
                if (count % 500 == 0)
                {
                    if (!con.getAutoCommit())
                    {
                        con.commit();
                    }
                    System.out.println("Commited: " + count);
                }

                count ++;
            }
            rs.close();
            stmt.close();
            updateStmt.close();
            con.close();
            System.out.println("Done");
        }
        catch (Exception e)
        {
            // Any failure ends the run at that point and only prints the stack trace.
            e.printStackTrace();
        }
    }

}
