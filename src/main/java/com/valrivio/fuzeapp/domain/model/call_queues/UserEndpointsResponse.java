package com.valrivio.fuzeapp.domain.model.call_queues;

import java.util.List;

/** The endpoints (devices) a user can take calls on. */
public class UserEndpointsResponse {

    private UserEndpoints attributes;

    public UserEndpoints getAttributes() {
        return attributes;
    }

    /** One endpoint: its kind ("mobile", "desktop", "phone") and the peers registered for it. */
    public static class UserEndpoints {

        private String type;
        private List<Peer> peers;

        public String getType() {
            return type;
        }

        public List<Peer> getPeers() {
            return peers;
        }

        /** A peer the user can sign in to a queue with. */
        public static class Peer {

            /** The endpoint kind; identifier is its "type" value on the wire. */
            public enum PeerType {
                MOBILE("mobile"), DESKTOP("desktop"), PHONE("phone");

                private final String identifier;

                PeerType(String identifier) {
                    this.identifier = identifier;
                }

                public String getIdentifier() {
                    return identifier;
                }
            }

            private String peerName;
            private int extension;
            private transient PeerType peerType;

            public String getPeerName() {
                return peerName;
            }

            public int getExtension() {
                return extension;
            }

            public PeerType getPeerType() {
                return peerType;
            }

            public void setPeerType(PeerType peerType) {
                this.peerType = peerType;
            }
        }
    }
}
