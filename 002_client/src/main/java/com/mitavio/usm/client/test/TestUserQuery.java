/*
 * Load test for user lookups by id: one USMSRPCService instance is shared by ten threads, and each
 * thread fetches the same fixed list of users one after another, printing each user and then its
 * own elapsed time in seconds.
 */
package com.mitavio.usm.client.test;

import com.mitavio.usm.client.connector.USMSRPCService;
import com.mitavio.usm.model.USMSUser;

public class TestUserQuery {

    public static void main(String[] args) throws Exception {
        // This final service object is the one every worker thread captures and uses.
        final USMSRPCService service = USMSRPCService.getInstance("7");
        // Runs once on the main thread before any worker thread starts.
        service.getUserById("sys");
        for (int i = 0; i < 10; i++) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        new TestUserQuery().doQuery(service);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Each call makes 31 sequential lookups, so the ten threads issue 310 in total besides the
     * single lookup in main.
     */
    private void doQuery(USMSRPCService service) throws Exception {
         String[] ids = new String[]{"sys","0bb5fe6d-3dc9-40d4-a219-5e690a19f408", "221789a2-0d98-4cbf-a1c1-02ca21da58a4", "23fe14c0-e35f-45f3-8791-b50c0b3e1c97", "27b365d1-206d-4363-a97a-95a4ad1d86ce", "28b5ff8f-649e-4b01-a1ca-fb63a5f5a117", "34786d23-0190-4730-a243-db9cf2595ad3", "34a65259-5606-4374-bafa-fc59146c408d", "4859812e-82b0-4f85-a8b3-3db219fd3fd6", "4b144e74-cb77-41c0-a494-168d8307ab20", "55161d65-c9fb-48bd-94da-597e9b76cd55", "64c1629a-c500-48da-8812-e34d322957d0", "650855ea-c596-4e50-943f-9bdece21dab3", "683758e2-dbd1-4830-9269-d174d580f14e", "6f49c9df-acc9-48fb-b046-30fde934a610", "7adae4e4-e23a-49c8-88fe-8eebb7bff795", "7c6329fe-34b1-4efe-9acc-556c8c758561", "81c9f8c4-2131-4f1a-8b3d-2f7e37642e8d", "87ebe559-d700-4b37-82d5-8ce772769264", "9ddd0907-ec0e-43fa-bf51-d6c83242f7f7", "a7137289-3890-4cdf-a588-a93043f921e7", "a96b5f2d-748d-4a89-9624-896890ee6e57", "b27c221a-bb4c-42ae-8337-407f9a981c88", "b53f7c03-e51c-40d7-90ff-75fab884e3e4", "b67a171e-9b02-4b1a-8a61-511fe4fb9cba", "b92a84b2-aa9e-4acb-8ae9-13f93959a27a", "b97d7545-1d6e-439c-9f37-0b911aff7142", "c3ff3f38-f71d-4873-9956-b1768d9e6803", "c77575d9-1713-4e83-9548-1bb3ead8db84", "dfe06be7-e908-42d4-b6de-b953f40d42ff", "e0720925-fe38-4708-a8ef-ec8377e37b58"};
        long start = System.currentTimeMillis();
        for (String id : ids) {
            USMSUser user = service.getUserById(id);
            System.out.println(id + " " + user);
        }
        long end = System.currentTimeMillis();
        // Converts milliseconds to seconds as a float, so 2500 ms prints 2.5.
        System.out.println((end - start) / 1000.0f);
    }
}
